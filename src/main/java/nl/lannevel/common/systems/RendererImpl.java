/*
 * A base renderer that hands its enable and disable methods to a Toggle created with itself as
 * owner and ignores resizes, so subclasses only need to implement render.
 */
package nl.lannevel.common.systems;

import com.badlogic.gdx.graphics.Camera;

import nl.lannevel.common.Toggle;
import nl.lannevel.common.Toggleable;

public abstract class RendererImpl<T extends Camera> implements Renderer<T>, Toggleable {
	private final Toggleable toggle = new Toggle(this);

	@Override
	public void disable() {
		toggle.disable();
	}

	@Override
	public void enable() {
		toggle.enable();
	}

	@Override
	public boolean isEnabled() {
		return toggle.isEnabled();
	}

	@Override
	public void setEnabled(boolean value) {
		toggle.setEnabled(value);
	}

	@Override
	public void toggle() {
		toggle.toggle();
	}

	@Override
	public void resize(int width, int height) {
	}
}
