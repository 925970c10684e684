package nl.lannevel.common;

/**
 * We needed to 'reverse' reference to allow us to communicate with the underlying Android implementation.
 */
public interface LannevelApplication {
    /**
     * The Android implementation posts setKeepScreenOn and showStatusBar to the UI thread itself.
     */
    public void share();
	public void setKeepScreenOn(boolean value);
	public void showStatusBar(boolean value);
    public boolean isFreeVersion();
}
