package nl.lannevel.common;

/**
 * Simple interface to make a class toggleable.
 * @see Toggle
 */
public interface Toggleable{
    /**
     * In Toggle, toggle, enable and disable are all expressed through setEnabled.
     */
    public void toggle();
    public boolean isEnabled();
    public void setEnabled(boolean value);
    public void enable();
    public void disable();
}
