/*
 * Draws each matching entity's mesh as a flat-coloured silhouette with an outline, using the
 * shared model shader. The static beginRender sets depth, culling and blending state, starts the
 * shader and loads the camera matrices. The static endRender ends the shader and resets blending
 * and face state. process assumes the shader has been started with those uniforms. Each visible
 * entity gets two draws: a shrunken fill, then a full-size pass whose visible rim becomes the
 * outline. Subclasses can override the colours and the visibility test.
 */
package nl.lannevel.blueplanet.systems.rendering;

import com.artemis.Aspect;
import com.artemis.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.BluePlanetPreferences;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.systems.RenderSystem;

public class SilhouetteRenderer extends RenderSystem<PerspectiveCamera> {
	protected final Mesh mesh;
	/**
	 * Front-face winding used during this system's pass; GL_CCW is the GL default, and begin and
	 * end leave it untouched.
	 */
	private final int windingOrder;
	
	/**
	 * Uses counter-clockwise winding, so begin and end never call glFrontFace.
	 */
	public SilhouetteRenderer(Mesh mesh, Aspect aspect) {
		this(mesh, aspect, GL20.GL_CCW);
	}
	
	public SilhouetteRenderer(Mesh mesh, Aspect aspect, int windingOrder) {
		super(aspect);
		this.mesh = mesh;
		this.windingOrder = windingOrder;
	}

	/**
	 * Depth uses GL_LESS, so the outline pass only shows where it is strictly nearer than the fill
	 * already drawn. The shader stays started until endRender.
	 */
	public static void beginRender(GL20 gl, Camera camera) {
		ShaderProgram shader = BluePlanet.assets.modelShader;
		
		gl.glEnable(GL20.GL_DEPTH_TEST);
		gl.glDepthFunc(GL20.GL_LESS);
		gl.glEnable(GL20.GL_CULL_FACE);
		gl.glEnable(GL20.GL_BLEND);
		gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shader.begin();
		shader.setUniformMatrix("projection_matrix", camera.projection);
		shader.setUniformMatrix("view_matrix", camera.view);
	}
	
	public static void endRender(GL20 gl) {
        ShaderProgram shader = BluePlanet.assets.modelShader;
        
		shader.end();
		gl.glDisable(GL20.GL_BLEND);
		// Depth test and face culling remain enabled; only the cull side and winding are reset,
		// because process leaves GL_FRONT culling active.
		gl.glCullFace(GL20.GL_BACK);
		gl.glFrontFace(GL20.GL_CCW);
	}
	
	@Override
	protected void begin() {
		super.begin();
		// The mesh is bound to the model shader for the whole pass, and end unbinds it.
		mesh.bind(BluePlanet.assets.modelShader);
		// Only a non-default winding touches GL state, and end restores GL_CCW under the same
		// condition.
		if (windingOrder != GL20.GL_CCW) {
			gl.glFrontFace(windingOrder);
		}
	}
	
	@Override
	protected void end() {
		super.end();
		mesh.unbind(BluePlanet.assets.modelShader);
		if (windingOrder != GL20.GL_CCW) {
			gl.glFrontFace(GL20.GL_CCW);
		}
	}

	/**
	 * Tests the bounding sphere against the frustum's side planes only, so near and far distances
	 * never cull an entity.
	 */
	protected boolean isVisible(Camera camera, Vector3 center, float radius) {
		return camera.frustum.sphereInFrustumWithoutNearFar(center, radius);
	}
	
	@Override
	protected void process(Entity e) {
        ShaderProgram shader = BluePlanet.assets.modelShader;
		Transform transform = Components.transformMap.get(e);
		
		// no-frills frustum culling
		if (isVisible(camera, transform.position, transform.getScale() * 3)) {
			Color fillColor = getFillColor(e);
			Color outlineColor = getOutlineColor(e);
			
			// Fill pass: back faces are culled and the mesh is drawn at 90% of its scale in the
			// fill colour.
			gl.glCullFace(GL20.GL_BACK);
			shader.setUniformf("color", fillColor);
	    	setModelMatrix(transform, 0.9f);		
	        mesh.render(shader, GL20.GL_TRIANGLES);
	        
			// Outline pass: front faces are culled, so only the far side of the full-size mesh is
			// drawn, and it shows only around the shrunken fill. For example, a scale of 2 gives a
			// fill at 1.8 and an outline shell at 2.0.
			gl.glCullFace(GL20.GL_FRONT);
			shader.setUniformf("color", outlineColor);
	    	setModelMatrix(transform, 1);		
	        mesh.render(shader, GL20.GL_TRIANGLES);
		}		
	}

	/**
	 * Overwrites the shared modelMatrix with a uniform scale of scale*adjustScale, combines it
	 * with the rotation, then sets the translation to the position, so vertices are scaled and
	 * rotated before being moved.
	 */
	protected void setModelMatrix(Transform transform, float adjustScale) {
        ShaderProgram shader = BluePlanet.assets.modelShader;
        modelMatrix.idt();
    	modelMatrix.scl(transform.getScale() * adjustScale);
        modelMatrix.mul(transform.rotation);
        modelMatrix.trn(transform.position);
        shader.setUniformMatrix("model_matrix", modelMatrix);
	}
	
    protected Color getFillColor(Entity e) {
		return BluePlanetPreferences.defaultFillColor;
	}

	protected Color getOutlineColor(Entity e) {
		return BluePlanetPreferences.defaultOutlineColor;
	}

	/**
	 * Moves a colour toward pure red as ratio goes from 0 to 1; alpha is left as is. For example,
	 * (0.2, 0.8, 0.4) at ratio 0.5 gives (0.6, 0.4, 0.2).
	 */
	protected void tweenColorForWarning(Color color, Color defaultColor, float ratio)
	{
		color.r = defaultColor.r + (1-defaultColor.r)*ratio;
		color.g = defaultColor.g - (defaultColor.g)*ratio;
		color.b = defaultColor.b - (defaultColor.b)*ratio;
	}
}
