package nl.lannevel.blueplanet.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps a list of particles. Faded particles are deactivated but stay in the list, and add reuses
 * them before it makes new ones.
 */
public abstract class ParticleManager<T extends Particle> {
	private final Array<T> particles;

	public ParticleManager(int capacity) {
		particles = new Array<T>(false, capacity);
	}

	protected abstract T newDefaultParticle();

	public Array<T> getParticles() {
		return particles;
	}

	/**
	 * Moves live particles by their velocity and fades them; one whose alpha reaches zero is
	 * deactivated.
	 */
	public void update(float delta) {
		for (int i = 0; i < particles.size; i++) {
			T p = particles.get(i);
			if (p.isActive) {
				p.pos.mulAdd(p.velocity, delta);
				p.color.a -= p.decayRate * delta;
				if (p.color.a <= 0f) {
					p.color.a = 0f;
					p.isActive = false;
				}
			}
		}
	}

	/**
	 * Activates count particles through the functor, inactive ones first.
	 */
	public void add(int count, ParticleFunctor<T> functor) {
		for (int i = 0; i < particles.size && count > 0; i++) {
			T p = particles.get(i);
			if (!p.isActive) {
				functor.activateParticle(p);
				count--;
			}
		}
		for (; count > 0; count--) {
			T p = newDefaultParticle();
			functor.activateParticle(p);
			particles.add(p);
		}
	}

	public static abstract class ParticleFunctor<T extends Particle> {
		public abstract void activateParticle(T particle);

		/**
		 * Scales the colour's red, green and blue by one random factor between min and max.
		 */
		protected void tweakColor(Color color, float min, float max) {
			float factor = MathUtils.random(min, max);
			color.set(color.r * factor, color.g * factor, color.b * factor, color.a).clamp();
		}
	}
}
