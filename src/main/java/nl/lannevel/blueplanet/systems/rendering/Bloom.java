package nl.lannevel.blueplanet.systems.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

/**
 * Draws the scene between begin and end into a frame buffer with a depth buffer, then puts it on
 * the screen with its bright parts blurred over it.
 */
public class Bloom implements Disposable {
	private final ShaderProgram shader = ShaderUtils.createShaderFromFile("bloom");
	private final Mesh quad = new Mesh(true, 4, 0, VertexAttribute.Position(), VertexAttribute.TexCoords(0));
	private FrameBuffer frameBuffer;

	public Bloom(int width, int height) {
		// Positions x, y, z and texture coordinates u, v of a full-screen quad.
		quad.setVertices(new float[]{-1, -1, 0, 0, 0, 1, -1, 0, 1, 0, 1, 1, 0, 1, 1, -1, 1, 0, 0, 1});
		resize(width, height);
	}

	public void resize(int width, int height) {
		if (frameBuffer != null) {
			frameBuffer.dispose();
		}
		frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Math.max(width, 1), Math.max(height, 1), true);
	}

	public void begin() {
		frameBuffer.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	public void end() {
		frameBuffer.end();
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glDisable(GL20.GL_CULL_FACE);
		frameBuffer.getColorBufferTexture().bind(0);
		shader.bind();
		shader.setUniformi("u_texture", 0);
		shader.setUniformf("u_texel", 1f / frameBuffer.getWidth(), 1f / frameBuffer.getHeight());
		quad.render(shader, GL20.GL_TRIANGLE_FAN);
	}

	@Override
	public void dispose() {
		frameBuffer.dispose();
		shader.dispose();
		quad.dispose();
	}
}
