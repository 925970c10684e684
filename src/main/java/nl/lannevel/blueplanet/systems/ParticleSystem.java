/*
 * Spawns and draws short-lived coloured cube particles in response to game events. Collision,
 * destruction, death, pickup and powerup-spawn callbacks each call an add method. That method
 * loads position, velocity and colour into the shared prototype, then passes manager.add a count
 * and a functor that copies the prototype into each new particle and randomizes its colour, decay
 * rate and velocity. process advances the manager by the frame delta and renders every active
 * particle with the cube mesh and the model shader. Each add call overwrites the prototype, so its
 * fields are set just before the matching manager.add.
 */
package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.BluePlanetPreferences;
import nl.lannevel.blueplanet.CollisionListener;
import nl.lannevel.blueplanet.SimulationEvent;
import nl.lannevel.blueplanet.SimulationListener;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.particles.Particle;
import nl.lannevel.blueplanet.particles.ParticleManager;
import nl.lannevel.blueplanet.systems.rendering.PowerupRenderer;
import nl.lannevel.blueplanet.wave.Wave;

public class ParticleSystem implements CollisionListener, SimulationListener
{
	/**
	 * Scaled by 2 once at construction; renderParticle overwrites only the translation column, so
	 * every particle is drawn as the cube at twice its mesh size.
	 */
	private final Matrix4 modelMatrix = new Matrix4().scl(2f);
	/**
	 * Template shared by all add methods; the functors read it, so it must be filled in before
	 * each manager.add.
	 */
	private final Particle prototype = new Particle();
	/**
	 * Pool created with 256; newDefaultParticle supplies plain Particle instances for it.
	 */
	private final ParticleManager<Particle> manager = new ParticleManager<Particle>(256)
	{
		@Override
		protected Particle newDefaultParticle()
		{
			return new Particle();
		}
	};
	
	/**
	 * The given mesh is assumed to be bound to the given shader already.
	 * 
	 * @param gl
	 * @param p
	 */
	private void renderParticle(GL20 gl, ShaderProgram shader, Particle p, Mesh mesh)
	{
		// Colour and position go in as per-particle uniforms; the mesh must already be bound,
		// which process does once before the loop.
		shader.setUniformf("color", p.color);
		modelMatrix.val[Matrix4.M03] = p.pos.x;
		modelMatrix.val[Matrix4.M13] = p.pos.y;
		modelMatrix.val[Matrix4.M23] = p.pos.z;
		shader.setUniformMatrix("model_matrix", modelMatrix);
		mesh.render(shader, GL20.GL_TRIANGLES);
	}
	
	public void process(Camera camera, float delta) {
		final ShaderProgram shader = BluePlanet.assets.modelShader;
		final GL20 gl = Gdx.graphics.getGL20();
		
		// Advances the particles before drawing, so this frame's state is what gets rendered.
		manager.update(delta);
		
		final Mesh mesh = BluePlanet.assets.getMesh("cube");
		mesh.bind(shader);
		
		final Array<Particle> particles = manager.getParticles();	
		int particleCount = particles.size; 
		for (int i=0; i<particleCount; i++)
		{
			Particle p = particles.get(i);
			// Inactive entries stay in the array and are skipped, not removed.
			if (p.isActive) renderParticle(gl, shader, p, mesh);
		}

		// Pairs with the single bind above, after all draws.
		mesh.unbind(shader);
	}
	
	@Override
	public void onAsteroidVsAsteroidCollision(Entity asteroid1, Entity asteroid2,
			CollisionSystem.Collision collision)
	{
		// Both bodies get a spark spray, each at its own contact point and normal.
		addSparks(collision.worldPos, collision.normal);
		addSparks(collision.worldPosOther, collision.normalOther);
	}

	@Override
	public void onShipVsAsteroidCollision(Entity ship, Entity asteroid,
			CollisionSystem.Collision collision)
	{
		// Only the asteroid side of the contact gets sparks.
		addSparks(collision.worldPosOther, collision.normalOther);
	}

	@Override
	public void onBulletVsAsteroidCollision(Entity bullet, Entity asteroid,
			CollisionSystem.Collision collision)
	{
		// Sparks appear only when the asteroid's health reads zero or above.
		if (Components.healthMap.get(asteroid).getHealth() >= 0)
		{
			addSparks(collision.worldPosOther, collision.normalOther);
		}
	}

	@Override
	public void onGameStateChange(BluePlanet.GameState newState) {
		
	}

	@Override
	public void onStageComplete(Wave completedWave, Wave nextWave) {
		
	}

	@Override
	public void onPlayerDeath(Entity player) {
		Transform t = Components.transformMap.get(player);
		// The explosion takes the player's current velocity as its base, so the debris drifts with
		// the ship.
		addExplosion(t.position, t.velocity);
	}

	@Override
	public void onAsteroidDestroyed(Entity asteroid, int value, int multiplier)
	{
		Transform t = Components.transformMap.get(asteroid);
		// Scale is truncated to an int, and random(int, int) is inclusive; e.g. scale 3.7 gives
		// size 3 and 6 to 30 particles.
		int size = (int)t.getScale();
		
		prototype.pos.set(t.position);
		prototype.velocity.set(t.velocity);
		// Any multiplier other than 1 turns the debris red.
		if (multiplier != 1)
			prototype.color.set(1,0,0,1);
		else
			prototype.color.set(BluePlanetPreferences.defaultOutlineColor);
		
		manager.add(MathUtils.random(size*2, size*10), new ParticleManager.ParticleFunctor<Particle>() {
			@Override
			public void activateParticle(Particle particle)
			{
				particle.activate(prototype);
				tweakColor(particle.color, 0.8f, 1.2f);
				// Each particle adds a random offset of -100 to 100 per axis to the asteroid's
				// velocity.
				particle.decayRate = MathUtils.random(0.2f, 1f);
				particle.velocity.add(
						MathUtils.random(-100, 100f),
						MathUtils.random(-100, 100f),
						MathUtils.random(-100, 100f)
					);
			}
		});
	}

	@Override
	public void onBulletHit(Entity bullet, Entity target,
			CollisionSystem.Collision collision, int baseValue, int multiplier) {
		// nothing
	}
	
	@Override
	public void onShipVsPickupCollision(Entity ship, Entity pickup,
			CollisionSystem.Collision collision)
	{
		// Add pickup particles.
		addPickup(Components.transformMap.get(pickup).position, Vector3.Zero, PowerupRenderer.defaultOutlineColor);
	}
	
	@Override
	public void onPickup(Entity player, Entity item, CollisionSystem.Collision collision)
	{
		// Power up particles.
		addPickup(Components.transformMap.get(item).position, Vector3.Zero, Color.YELLOW);
	}

	/**
	 * Adds a spray of sparks around the given position.
	 * @param origin The world position.
	 * @param normal The world normal.
	 */
	public void addSparks(Vector3 origin, Vector3 normal)
	{
		prototype.pos.set(origin);
		// Base velocity is the normal times 100; a unit normal gives speed 100 along it.
		prototype.velocity.set(normal).scl(100f);
		prototype.color.set(Color.WHITE);
		
		manager.add(MathUtils.random(5, 15), new ParticleManager.ParticleFunctor<Particle>() {
			@Override
			public void activateParticle(Particle particle)
			{
				particle.activate(prototype);
				tweakColor(particle.color, 0.8f, 1.2f);
				particle.decayRate = MathUtils.random(2f, 3f);
				// Offsets of 0 to 50 are never negative, so each spark is pushed toward the
				// positive side of every axis.
				particle.velocity.add(
						MathUtils.random(0f, 50f),
						MathUtils.random(0f, 50f),
						MathUtils.random(0f, 50f)
					);
			}
		});

	}
	
	/**
	 * Adds an emission of particles around the given position.
	 * @param origin The world position.
	 */
	public void addEngineTrail(Vector3 origin)
	{
		prototype.pos.set(origin);
		prototype.velocity.setZero();
		prototype.color.set(Color.YELLOW);
		
		// Two particles per call; PlayerTouchController calls this every frame for each active
		// thruster, so trails build up while a thruster stays on.
		manager.add(2, new ParticleManager.ParticleFunctor<Particle>() {
			@Override
			public void activateParticle(Particle particle)
			{
				particle.activate(prototype);
				tweakColor(particle.color, 0.8f, 1.5f);
				// The decay range of 10 to 20 is the highest of any effect in this class.
				particle.decayRate = MathUtils.random(10f, 20f);
				particle.velocity.add(
						MathUtils.random(0f, 50f),
						MathUtils.random(0f, 50f),
						MathUtils.random(0f, 50f)
					);
			}
		});
	}
	
	/**
	 * Add a spray of particles around the given position, to highlight the reward.
	 * @param origin The world position.
	 */
	private void addPickup(final Vector3 origin, final Vector3 initialVelocity, final Color color)
	{
		// Both callers pass Vector3.Zero, so the spray starts from rest and gets all its motion
		// from the spherical offset below.
		prototype.pos.set(origin);
		prototype.velocity.set(initialVelocity);
		prototype.color.set(color);
		
		manager.add(MathUtils.random(50, 100), new ParticleManager.ParticleFunctor<Particle>() {
			@Override
			public void activateParticle(Particle particle)
			{
				particle.activate(prototype);
				tweakColor(particle.color, 0.8f, 1.2f);
				particle.decayRate = MathUtils.random(1f, 2f);
				
				// Spherical velocity vector.
				float theta = MathUtils.random(0f, MathUtils.PI2);
				float phi = MathUtils.random(0f, MathUtils.PI2);
				float sinTheta = MathUtils.sin(theta);
				float cosTheta = MathUtils.cos(theta);
				float sinPhi = MathUtils.sin(phi);
				float cosPhi = MathUtils.cos(phi);
				// The offset has length 100 for any angles, since sin²θ(cos²φ+sin²φ)+cos²θ = 1;
				// e.g. θ = π/2 and φ = 0 give (100, 0, 0).
				particle.velocity.add(
						100f * sinTheta*cosPhi,
						100f * sinTheta*sinPhi,
						100f * cosTheta
					);
			}
		});
	}
	
	/**
	 * Add explosion particles around the given position.
	 * Also spawn particles with the given velocity.
	 * @param origin The world position.
	 * @param initialVelocity The velocity to assign to spawned particles.
	 */
	private void addExplosion(Vector3 origin, Vector3 initialVelocity)
	{
		prototype.pos.set(origin);
		prototype.velocity.set(initialVelocity);
		prototype.color.set(Color.WHITE);
		
		// 50 to 100 white particles with decay 0.2 to 2, each adding -100 to 100 per axis to the
		// given velocity.
		manager.add(MathUtils.random(50, 100), new ParticleManager.ParticleFunctor<Particle>() {
			@Override
			public void activateParticle(Particle particle)
			{
				particle.activate(prototype);
				tweakColor(particle.color, 0.8f, 1.2f);
				particle.decayRate = MathUtils.random(0.2f, 2f);
				particle.velocity.add(
						MathUtils.random(-100, 100f),
						MathUtils.random(-100, 100f),
						MathUtils.random(-100, 100f)
					);
			}
		});
	}
	
	@Override
	public void onSimulationEvent(SimulationEvent event)
	{
		// Only powerup spawns produce particles; other events are ignored.
		if (event instanceof PowerupController.PowerupSpawnEvent)
		{
			PowerupController.PowerupSpawnEvent spawnEvent = (PowerupController.PowerupSpawnEvent)event;
			Transform t = Components.transformMap.get(spawnEvent.entity);
			// cpy() leaves the position untouched; the burst velocity points away from the origin
			// at 75 units.
			addExplosion(t.position, t.position.cpy().nor().scl(75f));
		}
	}

	@Override
	public void onBulletFired(Entity player, Entity bullet, Weapon weapon) {
		// nothing
	}
}
