/*
 * Checks LannevelPreferences against its own cleared file: the getters fall back to defaults, and
 * any put or setter marks the object dirty until flush writes the change where a new instance
 * reads it.
 */
package nl.lannevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Before;
import org.junit.Test;

import nl.lannevel.blueplanet.Headless;

public class LannevelPreferencesTest {
	@Before
	public void setUp() {
		Headless.start();
		// Clears the file before each test so nothing flushed by an earlier test leaks into the
		// defaults.
		Gdx.app.getPreferences(".lannevel_test").clear();
	}

	@Test
	public void gettersFallBackToTheDefaults() {
		LannevelPreferences preferences = new LannevelPreferences(".lannevel_test");
		assertTrue(preferences.isVSyncEnabled());
		assertFalse(preferences.isDebugEnabled());
		assertEquals(0.8f, preferences.getMusicVolume(), 0);
		assertEquals(0, preferences.getInteger("unknown"));
		assertEquals("", preferences.getString("unknown"));
	}

	@Test
	public void putMakesDirtyUntilFlush() {
		LannevelPreferences preferences = new LannevelPreferences(".lannevel_test");
		assertFalse(preferences.isDirty());
		preferences.putFloat(LannevelPreferences.MusicVolume, 0f);
		assertTrue(preferences.isDirty());
		// Music volume 0 reads as music disabled.
		assertFalse(preferences.isMusicEnabled());
		preferences.flush();
		assertFalse(preferences.isDirty());
		assertEquals(0f, new LannevelPreferences(".lannevel_test").getMusicVolume(), 0);
		// The setters mark the change as unsaved too.
		preferences.setDebugEnabled(true);
		assertTrue(preferences.isDirty());
	}
}
