package nl.lannevel.common;

/**
 * Named option that LannevelPreferences.fromString can look up by name.
 */
public interface PreferenceSetting {
    public String getName();
    public String getDescription();
}
