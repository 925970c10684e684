/*
 * Typed access to stored game settings and scores on top of the shared preferences base class,
 * with defaults registered in the constructor.
 */
package nl.lannevel.blueplanet;

import com.badlogic.gdx.graphics.Color;

import nl.lannevel.blueplanet.systems.VirtualStick;
import nl.lannevel.common.LannevelPreferences;

public class BluePlanetPreferences extends LannevelPreferences {
    public static final String Bloom = "Bloom";
    public static final String Controls = "Controls";
    private static final String LastScore = "LastScore";
    private static final String TopScore = "TopScore";
    /**
     * Fallback colors that Assets replaces with the skin's fill and outline colors once the skin
     * loads.
     */
    public static Color defaultFillColor = new Color(0.2f, 0.2f, 1f, 0.3f);
    public static Color defaultOutlineColor = new Color(0.4f, 1.4f, 1f, 0.8f);

    public BluePlanetPreferences(String file) {
        super(file);
        defaults.put(LastScore, 0L);
        defaults.put(TopScore, 0L);
        defaults.put(Bloom, true);
        // The control mode is stored by its name and turned back into the enum through fromString.
        defaults.put(Controls, VirtualStick.ControlMode.Freestyle.getName());
    }

    public boolean isBloomEnabled() {
        return getBoolean(Bloom);
    }

    public BluePlanetPreferences setBloomEnabled(boolean enabled) {
        putBoolean(Bloom, enabled);
        return this;
    }

    public long getLastScore() {
        return getLong(LastScore);
    }

    public long getTopScore() {
        return getLong(TopScore);
    }

    public VirtualStick.ControlMode getControlMode() {
        return fromString(VirtualStick.ControlMode.values(), getString(Controls));
    }

    public VirtualStick.ControlMode asControlMode(String name) {
        return fromString(VirtualStick.ControlMode.values(), name);
    }

    public void setControlMode(VirtualStick.ControlMode mode) {
        putString(Controls, mode.getName());
    }

    /**
     * Always records the last score but raises the top score only when beaten. Example: with top
     * 500, a score of 500 leaves the top at 500 and sets the last score to 500.
     */
    public BluePlanetPreferences setScore(long score) {
        if (score > getTopScore()) {
            putLong(TopScore, score);
        }
        putLong(LastScore, score);
        return this;
    }
}
