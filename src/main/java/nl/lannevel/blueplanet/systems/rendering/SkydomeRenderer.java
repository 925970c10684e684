/*
 * Draws a textured sphere around the camera as a background. A unit sphere is scaled to 2200 and
 * recentred on the camera each frame, so it never shifts relative to the viewer. It owns its mesh
 * and shader and releases both in dispose.
 */
package nl.lannevel.blueplanet.systems.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.common.systems.RendererImpl;
import nl.lannevel.common.utils.Utils;

public class SkydomeRenderer extends RendererImpl<PerspectiveCamera> implements Disposable {
	/**
	 * Only the diagonal scale is set here; the translation column is overwritten in every render.
	 */
	private final Matrix4 modelMatrix = new Matrix4().scl(2200.0f);
	private Mesh mesh = Utils.createSphere(1.0f, 1.0f, 8, 8);
    private ShaderProgram shader = ShaderUtils.createShaderFromFile("skybox");

	@Override
	public void render(PerspectiveCamera camera) {
		if (isEnabled()) {
	    	final GL20 gl = Gdx.graphics.getGL20();
            // The depth test stays on but depth writes are turned off, so the dome never hides
            // anything drawn after it; the depth mask is restored after drawing.
            gl.glEnable(GL20.GL_CULL_FACE);
            gl.glCullFace(GL20.GL_BACK);
            gl.glEnable(GL20.GL_DEPTH_TEST);
            gl.glDepthMask(false);
        
	        shader.begin();
	        // The sampler reads texture unit 0, which the next line binds the panorama to.
	        shader.setUniformi("s_texture", 0);
	        BluePlanet.assets.getTexture("data/textures/milky_way_panorama_2048x1024.jpg").bind(0);
	        // Writing just the translation entries keeps the 2200 scale while centring the dome on
	        // the camera.
	        modelMatrix.val[Matrix4.M03] = camera.position.x;
	        modelMatrix.val[Matrix4.M13] = camera.position.y;
	        modelMatrix.val[Matrix4.M23] = camera.position.z;
	        shader.setUniformMatrix("model_matrix", modelMatrix);
	        shader.setUniformMatrix("projection_matrix", camera.projection);
	        shader.setUniformMatrix("view_matrix", camera.view);
	        mesh.render(shader, GL20.GL_TRIANGLES);
	        shader.end();
        
	        gl.glDepthMask(true);
		}
	}
	
	@Override
	public void dispose() {
		shader = Utils.safeDispose(shader);
		mesh = Utils.safeDispose(mesh);
	}
}
