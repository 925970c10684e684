/*
 * Plays through gameplay on the headless backend: shooting and splitting asteroids, flying with
 * the stick while the camera follows, collisions costing shields and lives, powerups, waves up to
 * the bonus stage, shower wave completion, game over and high scores, bloom drawing and resize.
 * Most tests begin with startInOrbit, which removes the first wave's targets so asteroidAhead can
 * place one still asteroid at a chosen angle along the ship's orbit. Sounds are checked through
 * StubAudio.played as name and volume, GL use through StubGL20.calls counted by call name.
 */
package nl.lannevel.blueplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.artemis.Entity;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.systems.VirtualJoystickController;
import nl.lannevel.blueplanet.wave.BonusWave;
import nl.lannevel.blueplanet.wave.ShowerWave;
import nl.lannevel.common.Pools;
import nl.lannevel.stubs.StubAudio;
import nl.lannevel.stubs.StubGL20;

public class GameplayTest extends GameTestBase {
	/** Starts a game, waits until the ship is in orbit and takes the wave's asteroids away. */
	private void startInOrbit() {
		startNewGame();
		// Past the start's invulnerability, with the ship out in orbit.
		frames(200);
		// Each target is deleted; the frame after lets the world carry out the deletions.
		for (int i = group("targets").size() - 1; i >= 0; i--) {
			group("targets").get(i).deleteFromWorld();
		}
		frame();
	}

	/** An asteroid still in space, the given angle ahead of the ship along its heading. */
	private Entity asteroidAhead(float size, float angle) {
		Entity asteroid = simulation.getFactory().createAsteroid(size, 1000, 0, 0);
		// The player's orbit is copied and then stopped, so the asteroid stays still while the
		// ship moves.
		Orbit orbit = Components.orbitMap.get(asteroid);
		orbit.set(Components.orbitMap.get(simulation.getPlayer()));
		orbit.velocity.set(0, 0);
		orbit.angularVelocity = 0;
		orbit.translate(-angle, 0);
		// Added last, so the world sees the finished orbit; for example 0.12 puts it in the line
		// of fire and 0 puts it on the ship.
		asteroid.addToWorld();
		return asteroid;
	}

	@Test
	public void firingHitsAnAsteroidSplitsAndExplodesIt() {
		startInOrbit();
		Entity asteroid = asteroidAhead(15, 0.12f);
		// Cleared so only sounds from this test are checked.
		StubAudio.played.clear();
		// Freestyle: the first finger anchors the stick, a second one fires.
		BluePlanet.input.touchDown(100, 300, 0, 0);
		BluePlanet.input.touchDown(600, 300, 1, 0);
		runUntil("a hit", () -> simulation.getTotalScore() > 0, 120);
		// The first hit is worth exactly 150.
		assertEquals(150, simulation.getTotalScore());
		assertTrue(seen.contains("150"));
		assertTrue(StubAudio.played.stream().anyMatch(s -> s.startsWith("shot")));
		// Hits sound quieter with distance: 0.5 up close, 0.1 from 2000 away.
		float volume = Float.parseFloat(StubAudio.played.stream().filter(s -> s.startsWith("hit1")).findFirst().get().split(" ")[1]);
		// The bounds are 0.05 and 0.25, each half of the values given above.
		assertTrue(volume > 0.1f * 0.5f && volume < 0.5f * 0.5f);
		runUntil("the asteroid explodes", () -> !asteroid.isActive(), 300);
		BluePlanet.input.touchUp(600, 300, 1, 0);
		BluePlanet.input.touchUp(100, 300, 0, 0);
		assertTrue(seen.contains("1500"));
		// At least two targets remain: the pieces of the split asteroid.
		assertTrue(group("targets").size() >= 2);
		assertTrue(StubAudio.played.stream().anyMatch(s -> s.startsWith("explosion")));
	}

	@Test
	public void theStickAndArrowKeysFlyAndTheCameraFollows() {
		startInOrbit();
		// A copy, as the camera's position vector changes in place.
		Vector3 camera = new Vector3(BluePlanet.screen.camera.position);
		Orbit orbit = Components.orbitMap.get(simulation.getPlayer());
		BluePlanet.input.touchDown(100, 300, 0, 0);
		// A drag of 100 pixels to the right from where the stick was anchored.
		BluePlanet.input.touchDragged(200, 300, 0);
		frames(30);
		assertTrue(orbit.getSpeed() > 0);
		assertNotEquals(camera, BluePlanet.screen.camera.position);
		BluePlanet.input.touchUp(200, 300, 0, 0);
		// Lifting the finger releases the stick.
		assertFalse(VirtualJoystickController.stick.isActive());
	}

	@Test
	public void anAsteroidHittingTheShipCostsAShieldAndLivesEndTheGame() {
		startInOrbit();
		Entity ship = simulation.getPlayer();
		// Angle 0 puts the asteroid on the ship; three frames for the collision.
		asteroidAhead(10, 0f);
		frames(3);
		assertEquals(2, Components.healthMap.get(ship).getHealth());
		// Two shields left, shown as two o's.
		assertTrue(seenStartingWith("Ships vvv Shields oo "));
		// Past its shields the ship is lost.
		Components.healthMap.get(ship).takeDamage(3);
		frames(2);
		// One ship is lost and two lives remain.
		assertEquals(2, Components.playerMap.get(ship).lives);
		assertTrue(seen.contains("2 Ships remaining"));
		Player player = Components.playerMap.get(ship);
		// With no lives left, the next fatal hit ends the game.
		player.lives = 0;
		Components.healthMap.get(ship).takeDamage(10);
		frames(2);
		assertSame(menu.getGameOverMenu(), menu.getMenu());
	}

	@Test
	public void aPowerupSpawnsRisesAndItsPickupUpgradesTheWeapon() {
		startInOrbit();
		simulation.powerupController.spawn(1000);
		frames(2);
		Entity powerup = group("pickup").get(0);
		Orbit orbit = Components.orbitMap.get(powerup);
		float radius = orbit.getRadius();
		frames(10);
		// The pickup's orbit radius grows over ten frames.
		assertTrue(orbit.getRadius() > radius);
		String description = Components.powerupMap.get(powerup).description();
		// Copying the player's orbit puts the pickup on the ship, so it is collected within three
		// frames.
		orbit.set(Components.orbitMap.get(simulation.getPlayer()));
		frames(3);
		assertFalse(powerup.isActive());
		Weapon weapon = Components.weaponMap.get(simulation.getPlayer());
		// The upgrade gives a weapon that uses ammo.
		assertTrue(weapon.consumesAmmo());
		// The aid message comes in one of two forms.
		runUntil("the aid message", () -> seen.stream().anyMatch(s -> s.endsWith("sent aid!") || s.startsWith("The Russians")), 600);
		runUntil("the upgrade message", () -> seen.contains(description), 600);
		assertTrue(StubAudio.played.stream().anyMatch(s -> s.startsWith("powerup")));
		BluePlanet.input.touchDown(100, 300, 0, 0);
		BluePlanet.input.touchDown(600, 300, 1, 0);
		// Firing the upgraded weapon brings up the ammo label.
		runUntil("an ammo label", () -> seenStartingWith("Ammo: "), 120);
	}

	@Test
	public void aCompletedWaveShowsItsMessagesAndTheBonusStageFollowsWaveThree() {
		startInOrbit();
		asteroidAhead(4, 0.5f);
		// Shower waves last a minute: bigger steps get through them, with a ship that can't be hit.
		Headless.graphics.delta = 0.2f;
		simulation.getPlayerComponent().invulnerableTimer = 1000;
		for (int wave = 1; wave <= 3; wave++) {
			// Copied into an effectively final local for the lambda.
			int number = wave;
			runUntil("wave " + wave + " complete", () -> {
				// Also true once the bonus wave is current, because the wave number stays at 3
				// then, as asserted below.
				if (simulation.getCurrentWaveNumber() > number || simulation.getCurrentWave() instanceof BonusWave) {
					return true;
				}
				// Every check damages each target by 10, so the wave's asteroids are destroyed as
				// soon as they appear; 1000 frames at 0.2 seconds allow 200 seconds.
				for (int i = 0; i < group("targets").size(); i++) {
					Components.healthMap.get(group("targets").get(i)).takeDamage(10);
				}
				return false;
			}, 1000);
			runUntil("its messages", () -> seen.contains("Stage " + number + " complete!"), 1000);
		}
		assertTrue(simulation.getCurrentWave() instanceof BonusWave);
		assertEquals(3, simulation.getCurrentWaveNumber());
		// Back to one sixtieth of a second per frame for the bonus stage.
		Headless.graphics.delta = 1 / 60f;
		runUntil("its message", () -> seen.contains("Bonus Stage!"), 1500);
		assertTrue(seenStartingWith("Timer: "));
	}

	@Test
	public void aShowerWaveIsNotCompleteWhileItsLastShowerIsInSpace() {
		loadToNewGameMenu();
		// Built directly, outside a game, as soon as loading is done.
		ShowerWave wave = new ShowerWave(simulation, 2, 1f, 2, 3);
		wave.initialize();
		// Processed so the wave's first asteroids join the targets group.
		simulation.getArtemisWorld().process();
		wave.update(0.1f);
		assertFalse(wave.isComplete());
		// The first shower, and the menu's wave behind it, are shot down before the second comes.
		for (int i = group("targets").size() - 1; i >= 0; i--) {
			group("targets").get(i).deleteFromWorld();
			// Reported to the wave as destroyed, as if shot down.
			wave.onAsteroidDestroyed(null, 0, 1);
		}
		simulation.getArtemisWorld().process();
		wave.update(0.1f);
		assertFalse(wave.isComplete());
		// The wave then stays incomplete through the steps that follow while its next shower is
		// added and processed.
		wave.update(1f);
		assertFalse(wave.isComplete());
		simulation.getArtemisWorld().process();
		wave.update(0.1f);
		assertFalse(wave.isComplete());
	}

	private void loseAllShips() {
		// No lives left and ten damage end the game; two frames to reach the game-over menu.
		Entity ship = simulation.getPlayer();
		Components.playerMap.get(ship).lives = 0;
		Components.healthMap.get(ship).takeDamage(10);
		frames(2);
	}

	@Test
	public void aGameOverKeepsTheHighScoreAndOffersContinue() {
		startInOrbit();
		// Five damage to a size 4 asteroid, so the score is above zero before the game ends.
		Components.healthMap.get(asteroidAhead(4, 0.5f)).takeDamage(5);
		frames(2);
		loseAllShips();
		long score = simulation.getTotalScore();
		assertTrue(score > 0);
		assertTrue(seen.contains("Congratulations!") && seen.contains("New high score: " + score + "!"));
		BluePlanetPreferences preferences = new BluePlanetPreferences(".blue_planet_earth");
		// The top score has been saved to the preferences.
		assertEquals(score, preferences.getTopScore());
		// The game-over menu returns to the new-game menu within 200 frames, now with Continue.
		runUntil("the new-game menu", () -> menu.getMenu() == menu.getNewGameMenu(), 200);
		frames(2);
		click("Continue");
		assertSame(menu.getPlayerHud(), menu.getMenu());
		// Continue starts again with three lives.
		assertEquals(3, Components.playerMap.get(simulation.getPlayer()).lives);
		loseAllShips();
		// The continued game scored 0, while the earlier high score is kept.
		assertTrue(seen.contains("Game Over!") && seen.contains("Your score is 0, high score is " + score));
		assertEquals(0, preferences.getLastScore());
		assertEquals(score, preferences.getTopScore());
	}

	@Test
	public void theSceneIsDrawnWithBloomAndMusicPausesInThePausedMenu() {
		startNewGame();
		StubGL20.calls.clear();
		frame();
		assertTrue(StubGL20.calls.get("glDrawElements") > 10);
		// At least two framebuffer binds per frame with bloom on, one for begin and one for end.
		assertTrue(StubGL20.calls.get("glBindFramebuffer") >= 2);
		// Each frame hands back to the shared pools only what it took from them.
		int freeMatrices = Pools.Matrix4.getFree();
		frames(3);
		assertEquals(freeMatrices, Pools.Matrix4.getFree());
		assertTrue(BluePlanet.assets.music.isLooping() && BluePlanet.assets.music.isPlaying());
		key(Input.Keys.ESCAPE);
		// Pausing also stops the music.
		assertFalse(BluePlanet.assets.music.isPlaying());
		BluePlanet.screen.setBloomEnabled(false);
		StubGL20.calls.clear();
		frame();
		// With bloom off no framebuffer is bound at all, so the counter map has no entry for it.
		assertEquals(null, StubGL20.calls.get("glBindFramebuffer"));
	}

	@Test
	public void resizeLaysOutTheMenuForTheNewSize() {
		loadToNewGameMenu();
		// The headless graphics report the new size too, for code that asks Gdx.graphics rather
		// than using the resize arguments.
		Headless.graphics.width = 480;
		Headless.graphics.height = 800;
		game.resize(480, 800);
		frames(2);
		assertEquals(480, menu.getStage().getWidth(), 0);
		// The button's centre sits at half the new width, 240, within one pixel.
		assertEquals(240, button("New game").getX() + button("New game").getWidth() / 2, 1);
		// The camera's aspect follows the new size through GameScreen.resize.
		assertEquals(480f / 800f, BluePlanet.screen.camera.viewportWidth / BluePlanet.screen.camera.viewportHeight, 1e-6);
	}
}
