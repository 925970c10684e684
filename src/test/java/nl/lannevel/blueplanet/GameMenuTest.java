/*
 * Drives the menus of a headless game through GameTestBase. It covers loading into the new-game
 * menu, starting, pausing and backgrounding a game, the options screen with its saved settings,
 * and quitting by button or key. Checks rest on texts recorded in seen, on which menu is current,
 * and on simulation state and preferences.
 */
package nl.lannevel.blueplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import org.junit.Test;

import nl.lannevel.blueplanet.systems.VirtualJoystickController;
import nl.lannevel.blueplanet.systems.VirtualStick;
import nl.lannevel.common.PreferenceSetting;

public class GameMenuTest extends GameTestBase {
	@Test
	public void loadingShowsAHintThenTheNewGameMenu() {
		frame();
		assertTrue(seen.contains("Loading..."));
		// One frame in, exactly two distinct label texts have been shown, one of them the loading
		// hint.
		assertEquals(2, seen.size());
		loadToNewGameMenu();
		assertTrue(seen.contains("Blue Planet: Earth"));
		for (String text : new String[]{"New game", "Options", "Share", "Quit"}) {
			assertNotNull(text, button(text));
		}
		// Preferences are cleared before each test, so a first run offers no Continue.
		assertNull(button("Continue"));
		// The game screen already exists behind the new-game menu.
		assertNotNull(BluePlanet.screen);
	}

	@Test
	public void newGameShowsTheHudWithWaveOne() {
		startNewGame();
		assertSame(menu.getPlayerHud(), menu.getMenu());
		assertTrue(simulation.isInteractive());
		runUntil("the first wave's message", () -> seen.contains("Get ready!") && seen.contains("Wave 1"), 120);
		// The HUD's lives text starts with this prefix.
		assertTrue(seenStartingWith("Ships vvv"));
		assertTrue(group("targets").size() >= 5);
	}

	@Test
	public void escapePausesAndStopsRenderingUntilResume() {
		startNewGame();
		key(Input.Keys.ESCAPE);
		assertSame(menu.getPausedMenu(), menu.getMenu());
		// Pausing stops continuous rendering; frames still calls render directly, so the paused
		// menu keeps being drawn until Resume turns it back on.
		assertFalse(Gdx.graphics.isContinuousRendering());
		assertEquals(BluePlanet.GameState.Paused, simulation.getCurrentState());
		assertTrue(seen.contains("Current score: 0"));
		frames(30);
		click("Resume");
		assertSame(menu.getPlayerHud(), menu.getMenu());
		assertTrue(Gdx.graphics.isContinuousRendering());
		assertTrue(simulation.isInteractive());
	}

	@Test
	public void leavingTheAppMidGamePauses() {
		startNewGame();
		// Called as the platform would when the app goes to the background.
		game.pause();
		assertSame(menu.getPausedMenu(), menu.getMenu());
	}

	@Test
	public void optionsChangeVolumeControlsAndBloomAndSaveThemOnReturn() {
		loadToNewGameMenu();
		click("Options");
		frames(30);
		assertTrue(seen.contains("Bloom") && seen.contains("Music volume") && seen.contains("Controls"));
		// VSync stays hidden while debug is off, which it is with cleared preferences.
		assertFalse(seen.contains("VSync"));
		// The first slider on the stage is the music volume; setting it changes the music at once.
		Slider music = find(Slider.class, 0);
		music.setValue(0.25f);
		assertEquals(0.25f, BluePlanet.assets.music.getVolume(), 1e-6);
		@SuppressWarnings("unchecked")
		SelectBox<PreferenceSetting> controls =
				find(SelectBox.class, 0);
		controls.setSelected(VirtualStick.ControlMode.Classic);
		assertEquals(VirtualStick.ControlMode.Classic,
				VirtualJoystickController.stick.getControlMode());
		// One frame so that the label showing the new mode's description is recorded.
		frame();
		assertTrue(seen.contains(VirtualStick.ControlMode.Classic.getDescription()));
		CheckBox bloom = find(CheckBox.class, 0);
		// Bloom is on by default with cleared preferences.
		assertTrue(bloom.isChecked());
		clickActor(bloom);
		assertFalse(bloom.isChecked());
		click("Return");
		assertSame(menu.getNewGameMenu(), menu.getMenu());
		// A new preferences object read under the same name shows that Return saved the settings.
		BluePlanetPreferences saved = new BluePlanetPreferences(".blue_planet_earth");
		assertEquals(0.25f, saved.getMusicVolume(), 1e-6);
		assertFalse(saved.isBloomEnabled());
		assertEquals(VirtualStick.ControlMode.Classic, saved.getControlMode());

		// With Debug set, the VSync and Debug rows show too.
		BluePlanet.preferences.setDebugEnabled(true);
		click("Options");
		frames(2);
		assertTrue(seen.contains("VSync") && seen.contains("Debug"));
	}

	@Test
	public void theQuitButtonQuits() {
		loadToNewGameMenu();
		// Headless counts exit calls; reset so only this click is counted.
		Headless.exits = 0;
		click("Quit");
		assertEquals(1, Headless.exits);
	}

	@Test
	public void qQuits() {
		loadToNewGameMenu();
		Headless.exits = 0;
		key(Input.Keys.Q);
		assertEquals(1, Headless.exits);
	}
}
