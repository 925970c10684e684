/*
 * Runs a 40-second bonus wave around one golden asteroid. With a one-in-three chance, the gold is
 * hidden inside a heavy ordinary asteroid and is released only when dropBonusAsteroid is asked
 * about that exact entity. Otherwise a light, fast Bonus-variety asteroid spawns openly. Capturing
 * or destroying the golden asteroid ends the wave early; otherwise the base timeout or target
 * check ends it. Decoy asteroids are spawned alongside it.
 */
package nl.lannevel.blueplanet.wave;

import com.artemis.Entity;
import com.badlogic.gdx.math.MathUtils;

import java.util.List;

import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.common.utils.Lists;

public class BonusWave extends Wave {
	/**
	 * The asteroid that hides the gold while it is hidden; null otherwise.
	 */
	private Entity containsGold;
	private boolean goldenAsteroidIsHidden;
	private boolean goldenAsteroidIsCaptured = false;
	private boolean goldenAsteroidIsDestroyed = false;

	public BonusWave(Simulation simulation, int waveNumber) {
		super(simulation, waveNumber);
		setTimeOut(40);
	}

	@Override
	public void initialize() {
		// The rounded random mass is 3 or 4.
		float mass = Math.round(MathUtils.random(3.0f, 4.0f));
		float orbitalRadius = simulation.orbitalRadius * 3;

		// random(1, 3) is inclusive, so this is a one-in-three chance.
		goldenAsteroidIsHidden = MathUtils.random(1, 3) == 1;
		if (goldenAsteroidIsHidden) {

			// The hidden carrier's mass rounds to a value from 9 to 15.
			containsGold = factory.createAsteroid(orbitalRadius, Math.round(MathUtils.random(9.0f, 15.0f)));
			Components.asteroidMap.get(containsGold).timeToCrash = 240.0f; 
			containsGold.addToWorld();
		} else {
			containsGold = null;
			
			// note that the we only have a very short time limit to capture the "gold" asteroid
			// therefore it's given a relatively high velocity, and a low mass
			Entity gold = factory.createAsteroid(orbitalRadius, mass);
			Components.orbitMap.get(gold).velocity.scl(2.0f);
			Asteroid goldAsteroid = Components.asteroidMap.get(gold);
			goldAsteroid.variety(Asteroid.Variety.Bonus);
			goldAsteroid.timeToCrash = 240.0f; 
			gold.addToWorld();
		}
		
		// throw a few sacrifice asteroids to divert your fire
		int numberOfAsteroids = Math.min(waveNumber, 10);
		for (int i = 0; i < numberOfAsteroids; i++) {
			Entity asteroid = factory.createAsteroid(orbitalRadius, Math.round(MathUtils.random(3.0f, 9.0f)));
			Components.asteroidMap.get(asteroid).timeToCrash = 240.0f; 
			asteroid.addToWorld();
		}
	}
	
	@Override
	public long calculateBonus() {
		// Pays 1000 per whole second on the wave timer; for example, a timer of 12.7 gives 12000.
		return (int)getTimer() * 1000;
	}
	
	@Override
	public List<String> getStartMessages() {
		return Lists.newArrayList("Bonus Stage!", goldenAsteroidIsHidden ? "Find the golden asteroid and catch it" : "Catch the golden asteroid");
	}
	
	@Override
	public List<String> getCompletionMessages() {
		String message;
		if (goldenAsteroidIsCaptured) {
			message = "Bonus stage complete!";
		} else if (goldenAsteroidIsDestroyed) {
			message = "So close!";
		} else {
			message = "Better luck next time!";
		}
		return Lists.newArrayList(message, String.format(
				"Bonus: 1000 x %d seconds remaining", (int)getTimer()));
	}
	
	@Override
	public boolean isComplete() {
		// Ends early on capture or destruction of the golden asteroid; otherwise the base rules
		// apply: timer over 40 or no active targets.
		return goldenAsteroidIsDestroyed || goldenAsteroidIsCaptured || super.isComplete();
	}

	@Override
	public void onPickup(Entity player, Entity item, CollisionSystem.Collision collision) {
		// Items without an asteroid component are ignored, and only the Bonus variety counts as a
		// capture.
		Asteroid asteroid = Components.asteroidMap.getSafe(item);
		if (asteroid != null) {
			if (asteroid.variety() == Asteroid.Variety.Bonus) {
				goldenAsteroidIsCaptured = true;
			}
		}
	}

	@Override
	public void onAsteroidDestroyed(Entity e, int value, int multiplier) {
		Asteroid asteroid = Components.asteroidMap.getSafe(e);
		if (asteroid != null &&
				asteroid.variety() == Asteroid.Variety.Bonus) {
			goldenAsteroidIsDestroyed = true;
		}
		// The base call sets checkWinConditions so the next update rescans the targets.
		super.onAsteroidDestroyed(e, value, multiplier);
	}

	@Override
	public boolean dropBonusAsteroid(Entity asteroid) {
		boolean dropped = false;
		if (goldenAsteroidIsHidden &&
			// only if it's a specific asteroid do you get an extra
			asteroid.equals(containsGold)) {
			goldenAsteroidIsHidden = false;
			containsGold = null;
			dropped = true;
		}
		return dropped;
	}
}
