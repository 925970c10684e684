/*
 * Drives a started game frame by frame through GameTestBase to check asteroid states and scoring.
 * It clears the wave's targets and adds three asteroids with chosen radii and crash timers, then
 * checks the state each one reaches and how the total score changes when a warning asteroid is
 * shot and when another one crashes.
 */
package nl.lannevel.blueplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.artemis.Entity;

import org.junit.Test;

import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Orbit;

public class ScoreRulesTest extends GameTestBase {
	/**
	 * Overrides the crash timer before the entity is added, so the state it takes on the next
	 * frames depends on the radius and this timer.
	 */
	private Entity asteroid(float radius, float timeToCrash) {
		Entity asteroid = simulation.getFactory().createAsteroid(4, radius, 1f, 1f);
		Components.asteroidMap.get(asteroid).timeToCrash = timeToCrash;
		asteroid.addToWorld();
		return asteroid;
	}

	@Test
	public void asteroidsEnterOrbitThenWarnCrashAndCostThreeTimesTheirValue() {
		startNewGame();
		frames(200);
		// Walks the targets group backwards by index, since deleting entities can shrink it, so
		// that only the three test asteroids remain.
		for (int i = group("targets").size() - 1; i >= 0; i--) {
			group("targets").get(i).deleteFromWorld();
		}
		// Radius 1500 leads to EnteringOrbit with a shrinking radius; at 1000, 20 s to crash gives
		// Warning and 100 s gives Normal.
		Entity incoming = asteroid(1500, 100);
		Entity warning = asteroid(1000, 20);
		Entity normal = asteroid(1000, 100);
		frames(2);
		Asteroid state = Components.asteroidMap.get(incoming);
		assertEquals(Asteroid.State.EnteringOrbit, state.state());
		assertTrue(Components.orbitMap.get(incoming).getRadius() < 1500);
		assertEquals(Asteroid.State.Warning, Components.asteroidMap.get(warning).state());
		assertEquals(Asteroid.State.Normal, Components.asteroidMap.get(normal).state());

		// Shot down while in warning: three times its value.
		long score = simulation.getTotalScore();
		// Five damage destroys it; while in Warning it scores 3 x 400 = 1200, shown as "400x3".
		Components.healthMap.get(warning).takeDamage(5);
		frames(2);
		assertEquals(score + 3 * 400, simulation.getTotalScore());
		assertTrue(seen.contains("400x3"));

		// A crashing asteroid falls to the planet and costs three times its value.
		Components.asteroidMap.get(normal).state(Asteroid.State.Crashing);
		Orbit orbit = Components.orbitMap.get(normal);
		// Once forced to Crashing, the asteroid falls below radius 900 until it is removed; the
		// crash costs 3 x 400 = 1200 and cancels the earlier gain.
		runUntil("the crash", () -> !normal.isActive(), 300);
		assertTrue(orbit.getRadius() < 900);
		assertEquals(score + 3 * 400 - 3 * 400, simulation.getTotalScore());
		assertEquals(1, simulation.getNumberOfAsteroidsHitEarth());
		assertTrue(seen.contains("-1200"));
	}
}
