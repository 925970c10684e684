package nl.lannevel.blueplanet.wave;

import com.artemis.Entity;
import com.badlogic.gdx.math.MathUtils;

import nl.lannevel.blueplanet.Simulation;

public class ShowerWave extends Wave {
	private final int numberOfAsteroids;
	private final int numberOfShowers;
	private int currentShower = 0;
	private final float showerTimeInterval;
	private float timeSinceLastShower = 0.0f;
	
	public ShowerWave(Simulation simulation, int waveNumber, float showerTimeInterval, int numberOfShowers, int numberOfAsteroids) {
		super(simulation, waveNumber);
		this.showerTimeInterval = showerTimeInterval;
		this.numberOfAsteroids = numberOfAsteroids;
		this.numberOfShowers = numberOfShowers;
	}

	@Override
	public void initialize() {
		// The first shower comes at once and counts as shower 1.
		addShower();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (currentShower != numberOfShowers) {
			timeSinceLastShower += dt;
			// The counter is reset to zero and the overshoot is dropped, so later showers drift by
			// up to a frame each.
			if (timeSinceLastShower > showerTimeInterval) {
				addShower();
				timeSinceLastShower = 0.0f;
			}
		}
	}

	@Override
	public boolean isComplete() {
		// if you would get a bonus for the wave ending without any 
		// target asteroids remaining, then you would have to take into account the 
		// fact that the game would end before some of the showers were created.
		return currentShower == numberOfShowers && super.isComplete();
	}

	public void addShower() {
		currentShower++;
		// The range is inclusive and grows with each shower: with 5 asteroids, the third shower
		// brings 5 to 8.
		int amount = MathUtils.random(numberOfAsteroids, numberOfAsteroids + currentShower);
		// The shower's asteroids become active only at the world's next process, so the flag is
		// set here rather than scanned.
		hasActiveAsteroids = true;
		for (int i = 0; i < amount; i++) {
			Entity e = factory.createAsteroid(simulation.orbitalRadius * 2);
			e.addToWorld();
		}
	}
}
