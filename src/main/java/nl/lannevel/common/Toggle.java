/*
 * Toggle keeps its own enabled flag, starting true. toggle, enable and disable act on the parent
 * when one is given, and on this object only when the parent is null. isEnabled and setEnabled
 * always use the local flag, so with a parent, toggle flips the parent's state and leaves this
 * object's flag unchanged.
 */
package nl.lannevel.common;

public class Toggle implements Toggleable {
    private boolean enabled = true;

    private final Toggleable parent;

    public Toggle(Toggleable parent) {
        this.parent = parent;
    }

    @Override
    public void toggle() {
        if (parent != null)
            parent.setEnabled(!parent.isEnabled());
        else
            setEnabled(!isEnabled());
    }
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    @Override
    public void enable() {
        if (parent != null)
            parent.setEnabled(true);
        else
            setEnabled(true);
    }
    @Override
    public void disable() {
        if (parent != null)
            parent.setEnabled(false);
        else
            setEnabled(false);
    }

    public interface SetEnabledOverride {
        void setEnabled(boolean value);
    }
}
