/*
 * Spawns a fixed number of asteroids, each placed by the factory's default asteroid creation.
 */
package nl.lannevel.blueplanet.wave;

import com.artemis.Entity;

import nl.lannevel.blueplanet.Simulation;

/**
 * Create the sets of asteroids randomly
 */ 
public class RandomWave extends Wave {
	private final int numberOfAsteroids;
	
	public RandomWave(Simulation simulation, int waveNumber, int numberOfAsteroids) {
		super(simulation, waveNumber);
		this.numberOfAsteroids = numberOfAsteroids;
	}

	@Override
	public void initialize() {
		float radius = simulation.orbitalRadius;
		// Once the game has started, asteroids spawn at twice the orbital radius.
		if (simulation.isGameStarted()) {
			radius *= 2;
		}
		for (int i = 0; i < numberOfAsteroids; i++) {
			Entity e = factory.createAsteroid(radius);
			e.addToWorld();
		}
	}
}
