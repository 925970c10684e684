/*
 * An entity system that runs its pass when render is called and keeps the GL context and camera in
 * fields for subclasses to use.
 */
package nl.lannevel.common.systems;

import com.artemis.Aspect;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;

public abstract class RenderSystem<T extends Camera> extends LannevelEntitySystem implements Renderer<T> {
	protected GL20 gl;
	protected T camera;
	protected final Matrix4 modelMatrix = new Matrix4();
	
	public RenderSystem(Aspect aspect) {
		super(aspect);
	}
	
	@Override
	public void render(T camera) {
		gl = Gdx.graphics.getGL20();
		this.camera = camera;
		// The fields are set first, so each process(e) call sees this frame's camera.
		process();
	}
	
	@Override
	public void resize(int width, int height) {
	}
}
