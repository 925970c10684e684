/*
 * Wraps one libGDX Preferences file, adding named keys, typed helpers that return this for
 * chaining, per-key defaults and a dirty flag. The one-argument getters take the stored value,
 * then the value from the defaults map, then the type's zero value. Every put, clear and remove
 * sets dirty, and only flush clears it, so callers can check isDirty to decide whether to save.
 */
package nl.lannevel.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

import nl.lannevel.common.utils.Maps;

public class LannevelPreferences implements Preferences {
	public static final String VSync = "VSync";
	public static final String Debug = "Debug";
    public static final String MusicVolume = "Music volume";
    public static final String SoundFXVolume = "SoundFX volume";

	/**
	 * Static and shared by all instances, and every constructor re-puts the same four entries, so
	 * a default added by any instance is visible to all others.
	 */
	protected static final HashMap<String, Object> defaults = Maps.newHashMap();
	private boolean dirty = false;
	protected final Preferences preferences;

    public boolean isDirty() {
        return dirty;
    }

    public LannevelPreferences(String file) {
		preferences = Gdx.app.getPreferences(file);

        defaults.put(VSync, true);
        defaults.put(Debug, false);

        defaults.put(MusicVolume, 0.8f);
        defaults.put(SoundFXVolume, 0.5f);
	}

	public boolean isDebugEnabled() {
		return getBoolean(Debug);
	}

	public LannevelPreferences setDebugEnabled(boolean enabled) {
		putBoolean(Debug, enabled);
		return this;
	}
	
	public boolean isVSyncEnabled() {
		return getBoolean(VSync);
	}

	public LannevelPreferences setVSyncEnabled(boolean enabled) {
        putBoolean(VSync, enabled);
        return this;
	}

    public boolean isMusicEnabled() {
        // Any volume at or below zero counts as disabled, so setting 0 mutes without a separate
        // flag.
        return getMusicVolume() > 0.f;
    }
    public boolean isSoundFXEnabled() {
        return getSoundFXVolume() > 0.f;
    }

	public float getMusicVolume() {
		return getFloat(MusicVolume);
	}

	public LannevelPreferences setMusicVolume(float volume) {
		putFloat(MusicVolume, volume);
		return this;
	}

	public float getSoundFXVolume() {
		return getFloat(SoundFXVolume);
	}

	public LannevelPreferences setSoundFXVolume(float volume) {
		putFloat(SoundFXVolume, volume);
		return this;
	}

	/**
	 * Linear search by getName; returns null when no entry matches, so callers must handle a
	 * missing or unknown name.
	 */
	protected static <T extends PreferenceSetting> T fromString(T[] values, String name) {
		for (T t : values) {
			if (t.getName().equals(name))
				return t;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T getDefault(String key) {
		// The unchecked cast uses the caller's declared type, so a default stored with another
		// type fails at the assignment, e.g. getBoolean(MusicVolume) throws ClassCastException
		// because its default is a Float.
		return (T) defaults.get(key);
	}

	@Override
	public boolean getBoolean(String key) {
		Boolean def = getDefault(key);
		// A key with no entry in the defaults map falls back to false.
		return preferences.getBoolean(key, def != null ? def : false);
	}

	@Override
	public int getInteger(String key) {
		Integer def = getDefault(key);
		return preferences.getInteger(key, def != null ? def : 0);
	}

	@Override
	public long getLong(String key) {
		Long def = getDefault(key);
		return preferences.getLong(key, def != null ? def : 0);
	}

	@Override
	public float getFloat(String key) {
		Float def = getDefault(key);
		// Example: with nothing stored, getFloat(MusicVolume) returns 0.8f from the defaults,
		// while an unknown key returns 0.
		return preferences.getFloat(key, def != null ? def : 0);
	}

	@Override
	public String getString(String key) {
		String def = getDefault(key);
		return preferences.getString(key, def != null ? def : "");
	}

	/**
	 * The two-argument getters skip the defaults map and use only the caller's fallback.
	 */
	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	@Override
	public int getInteger(String key, int defValue) {
		return preferences.getInteger(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	@Override
	public Preferences putBoolean(String key, boolean val) {
		dirty = true;
		preferences.putBoolean(key, val);
		return this;
	}

	@Override
	public Preferences putInteger(String key, int val) {
		dirty = true;
		preferences.putInteger(key, val);
		return this;
	}

	@Override
	public Preferences putLong(String key, long val) {
		dirty = true;
		preferences.putLong(key, val);
		return this;
	}

	@Override
	public Preferences putFloat(String key, float val) {
		dirty = true;
		preferences.putFloat(key, val);
		return this;
	}

	@Override
	public Preferences putString(String key, String val) {
		dirty = true;
		preferences.putString(key, val);
		return this;
	}

	@Override
	public Preferences put(Map<String, ?> vals) {
		dirty = true;
		preferences.put(vals);
		return this;
	}

	@Override
	public boolean contains(String key) {
		// Checks only stored values, so a key that has only a default reports false.
		return preferences.contains(key);
	}

	@Override
	public void clear() {
		dirty = true;
		preferences.clear();
	}

	@Override
	public void remove(String key){
		dirty = true;
		preferences.remove(key);
	}

	@Override
	public void flush() {
		preferences.flush();
		// Cleared after the write, so if flush throws, dirty stays true.
		dirty = false;
	}

	@Override
	public Map<String, ?> get() {
		// Returns stored entries only; values that exist only as defaults are not included.
		return preferences.get();
	}
}
