package nl.lannevel.blueplanet.systems.rendering;

import com.artemis.Entity;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Planet;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.Pools;
import nl.lannevel.common.systems.RenderSystem;
import nl.lannevel.common.utils.Aspects;
import nl.lannevel.common.utils.Utils;

/**
 * Renders planet entities as a textured sphere lit by a light that circles the planet over time.
 * resume sets the shader's sampler uniforms to texture units 2, 3 and 4, and begin binds the day,
 * night and cloud/gloss textures to those same units, so the two must stay in step. begin opens
 * the shader, advances the light angle, uploads light and camera matrices and sets depth and cull
 * state. process builds each entity's model matrix and scrolls the clouds, and end closes the
 * shader and restores back-face culling.
 */
public class PlanetRenderer extends RenderSystem<PerspectiveCamera> implements Disposable {
	
	//---------------------------------------------------------------------- Constants and members
	
	private final Vector2 cloudOffset = new Vector2(0.0f, 0.0f);
	private       float lightAngle;
	private final Vector3 lightPosition = new Vector3();

	private final Matrix4 rotation = new Matrix4();
	
	private Mesh mesh = Utils.createSphere(1, 1, 64, 64);
	private ShaderProgram shader = ShaderUtils.createVersionedShaderFromFile("planet");


	//---------------------------------------------------------------------- Con- & Destructors
	
	@SuppressWarnings("unchecked")
	public PlanetRenderer() {
		super(Aspects.all(Transform.class, Planet.class));
		// Runs once here so the sampler units are set before the first begin binds textures to
		// them.
		resume();
	}

	//---------------------------------------------------------------------- API and helper methods
	
	public void resume() {
		shader.begin();
		shader.setUniformi("Day",        2);
		shader.setUniformi("Night",      3);
		shader.setUniformi("CloudGloss", 4);
		shader.end();
	}
	
	@Override
	protected void begin() {

		super.begin();
		
		shader.begin();
		BluePlanet.assets.getTexture("data/textures/EarthMapAtmos_2048x1024.jpg"    ).bind(2);
		BluePlanet.assets.getTexture("data/textures/earth_lights_2048x1024.jpg"     ).bind(3);
		BluePlanet.assets.getTexture("data/textures/EarthCloudsGloss_2048x1024.jpg" ).bind(4);

		
		float delta = world.getDelta();
		
		// At 0.6 degrees per time unit, a full revolution of the light takes 600 units; the wrap
		// below keeps the angle between 0 and 360.
		lightAngle = (lightAngle + 0.6f * delta);

		if (lightAngle>360.f) {lightAngle-=360.f;}
		
		rotation.setToRotation(Vector3.Y, lightAngle);
		lightPosition.set(10000f, 0f, 0f);
		// The light starts far out on the X axis and is rotated about Y, so it circles the planet
		// in the horizontal plane.
		lightPosition.rot(rotation);
		
		shader.setUniformf("LightPosition", lightPosition);
		
		shader.setUniformMatrix("projection_matrix", camera.projection);
		shader.setUniformMatrix("view_matrix",       camera.view);

		gl.glEnable(GL20.GL_DEPTH_TEST);
		gl.glDepthFunc(GL20.GL_LESS);
		
		gl.glEnable(GL20.GL_CULL_FACE);
		gl.glCullFace(GL20.GL_FRONT);
		
	}

	
	@Override
	protected void process(Entity e) {

		Transform t = Components.transformMap.get(e);
		
		modelMatrix.idt();
		// Scale, then rotation, then trn writes the position into the translation part, giving a
		// scaled, rotated sphere centred on the entity.
		modelMatrix.scl(t.getScale());
		modelMatrix.mul(t.rotation);
		modelMatrix.trn(t.position);
		
		float delta = world.getDelta();
		
		// Advanced once per processed entity and wrapped with modulo 1, so at 0.003 per time unit
		// the texture offset loops about every 333 units.
		cloudOffset.x = (cloudOffset.x + 0.003f * delta) % 1.0f;
		
		shader.setUniformf("CloudOffset", cloudOffset);
		
		// The matrix comes from a pool and is returned after rendering, so no Matrix4 is allocated
		// per frame.
		Matrix4 viewMatrix = Pools.Matrix4.obtain().set(camera.view).mul(modelMatrix);

		shader.setUniformMatrix("modelview_matrix", viewMatrix);

		mesh.render(shader, GL20.GL_TRIANGLES);

		Pools.Matrix4.free(viewMatrix);
		
	}
	
	@Override
	protected void end() {
		shader.end();
		gl.glCullFace(GL20.GL_BACK);
	}
	
	
	@Override
	public void dispose() {
		shader = Utils.safeDispose(shader);
		mesh   = Utils.safeDispose(mesh);
	}
}
