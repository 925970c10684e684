/*
 * A toggleable renderer that draws with a camera and reacts to resizes.
 */
package nl.lannevel.common.systems;

import com.badlogic.gdx.graphics.Camera;

import nl.lannevel.common.Toggleable;

public interface Renderer<T extends Camera> extends Toggleable {
	void render(T camera);
	void resize(int width, int height);
}
