/*
 * Checks ParticleManager with a functor that gives each particle velocity (10, 0, 0) and decay
 * rate 2. update moves particles, fades them and deactivates them, and add reuses inactive
 * particles before creating new ones.
 */
package nl.lannevel.blueplanet.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParticleManagerTest {
	private final ParticleManager<Particle> manager = new ParticleManager<Particle>(4) {
		@Override
		protected Particle newDefaultParticle() {
			return new Particle();
		}
	};

	private final ParticleManager.ParticleFunctor<Particle> moving = new ParticleManager.ParticleFunctor<Particle>() {
		@Override
		public void activateParticle(Particle particle) {
			Particle prototype = new Particle();
			prototype.velocity.set(10, 0, 0);
			prototype.decayRate = 2f;
			particle.activate(prototype);
		}
	};

	@Test
	public void updateMovesFadesAndDeactivates() {
		manager.add(1, moving);
		Particle p = manager.getParticles().get(0);
		// After 0.25 s x is 10 x 0.25 = 2.5 and alpha is 1 - 2 x 0.25 = 0.5; after another 0.25 s
		// the particle is inactive but stays in the list.
		manager.update(0.25f);
		assertEquals(2.5f, p.pos.x, 1e-4);
		assertEquals(0.5f, p.color.a, 1e-4);
		assertTrue(p.isActive);
		manager.update(0.25f);
		assertFalse(p.isActive);
		assertEquals(1, manager.getParticles().size);
	}

	@Test
	public void addReusesInactiveParticlesBeforeMakingNewOnes() {
		manager.add(2, moving);
		Particle first = manager.getParticles().get(0);
		// One second fades both particles; adding three reuses the two inactive ones, the first
		// still at index 0, and creates one more, for three in all.
		manager.update(1f);
		manager.add(3, moving);
		assertEquals(3, manager.getParticles().size);
		assertSame(first, manager.getParticles().get(0));
		assertTrue(first.isActive);
	}
}
