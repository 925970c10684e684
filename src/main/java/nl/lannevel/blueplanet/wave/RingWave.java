/*
 * Every asteroid shares one random velocity and gets an equal angular offset, so they orbit as a
 * ring.
 */
package nl.lannevel.blueplanet.wave;

import com.artemis.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.PhysicalProperties;

/**
 * Create a ring of asteroids evenly spaced around the earth
 */
public class RingWave extends Wave {
	private final int numberOfAsteroids;

	public RingWave(Simulation simulation, int waveNumber, int numberOfAsteroids) {
		super(simulation, waveNumber);
		this.numberOfAsteroids = numberOfAsteroids;
	}

	@Override
	public void initialize() {
		float radius = simulation.orbitalRadius;
		// Once the game has started, the ring spawns at twice the orbital radius.
		if (simulation.isGameStarted()) {
			radius *= 2;
		}
		// A single velocity from 0.15 up to MaxAsteroidVelocity is picked for the whole ring.
		Vector2 velocity = new Vector2(0, MathUtils.random(0.15f, PhysicalProperties.MaxAsteroidVelocity));
		for (int i = 0; i < numberOfAsteroids; i++) {
			Entity e = factory.createAsteroid(radius);
			Orbit orbit = Components.orbitMap.get(e);
			orbit.reset();
			orbit.velocity.set(velocity);
			// Offsets step by PI2/n; for example, n = 4 gives 0, PI/2, PI and 3*PI/2.
			orbit.translate(0, MathUtils.PI2 * i / numberOfAsteroids);
			e.addToWorld();
		}
	}
}
