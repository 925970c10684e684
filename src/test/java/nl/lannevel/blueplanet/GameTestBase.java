/*
 * Tests advance the game with frame, which renders once and then records the text of every label
 * on the stage into seen, including the labels inside text buttons. Helpers wait for the loader,
 * look up buttons and actors by a depth-first walk of the stage, and send touches and keys through
 * BluePlanet.input, each followed by one frame. After each test the game is disposed.
 */
package nl.lannevel.blueplanet;

import static org.junit.Assert.assertTrue;

import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.utils.ImmutableBag;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import nl.lannevel.blueplanet.screens.menu.GameMenu;

/**
 * Starts BluePlanet on the headless set-up as its start does, from cleared preferences, and plays
 * it through render frames, touches and keys on BluePlanet.input.
 */
public abstract class GameTestBase {
	protected BluePlanet game;
	protected GameMenu menu;
	protected Simulation simulation;
	/** Every label text shown since the game started. */
	protected final Set<String> seen = new LinkedHashSet<String>();

	@Before
	public void startGame() {
		Headless.start();
		// Cleared and flushed, so settings saved by one test never reach the next; tests read them
		// back under the same name.
		Gdx.app.getPreferences(".blue_planet_earth").clear();
		Gdx.app.getPreferences(".blue_planet_earth").flush();
		game = new BluePlanet();
		game.create();
		// Resized after create, as a backend would, giving the stage and camera an 800 by 480
		// size.
		game.resize(800, 480);
		// The menu is the first of BluePlanet.input's processors; the cast fails if anything else
		// comes first.
		menu = (GameMenu) BluePlanet.input.getProcessors().get(0);
		simulation = menu.getSimulation();
	}

	@After
	public void disposeGame() {
		// The game disposes its Simulation, freeing Bullet's objects in order rather than by finalizers.
		game.dispose();
	}

	protected void frame() {
		game.render();
		// Collected after rendering, so texts set during this frame are included.
		collect(menu.getStage().getRoot());
	}

	/**
	 * A Label is not a Group, so recursion stops at labels; text buttons are groups, so their
	 * labels are collected too.
	 */
	private void collect(Group group) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) {
				seen.add(((Label) actor).getText().toString());
			} else if (actor instanceof Group) {
				collect((Group) actor);
			}
		}
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	protected void runUntil(String what, BooleanSupplier condition, int maxFrames) {
		// The condition is tested before each frame, so one already true runs no frames; at most
		// maxFrames frames run before the assertion.
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
			frame();
		}
		assertTrue(what, condition.getAsBoolean());
	}

	protected void loadToNewGameMenu() {
		// Assets load on the asset manager's own thread, so loading is given time, not frames.
		long end = System.currentTimeMillis() + 20000;
		while (menu.getMenu() != menu.getNewGameMenu() && System.currentTimeMillis() < end) {
			frame();
			Thread.yield();
		}
		assertTrue("the new-game menu", menu.getMenu() == menu.getNewGameMenu());
		// Thirty more frames on the new menu before a test acts on it.
		frames(30);
	}

	protected void startNewGame() {
		loadToNewGameMenu();
		click("New game");
		// Ten frames for the game to get going after the click.
		frames(10);
	}

	protected boolean seenStartingWith(String prefix) {
		return seen.stream().anyMatch(s -> s.startsWith(prefix));
	}

	protected TextButton button(String text) {
		return find(menu.getStage().getRoot(), text);
	}

	/**
	 * Depth-first; returns the first button whose text matches exactly, or null when none does.
	 */
	private TextButton find(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				return (TextButton) actor;
			} else if (actor instanceof Group) {
				TextButton found = find((Group) actor, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The index-th actor of the type on the stage. */
	@SuppressWarnings("unchecked")
	protected <T extends Actor> T find(Class<T> type, int index) {
		List<Actor> found = new ArrayList<Actor>();
		all(menu.getStage().getRoot(), found);
		// All actors are flattened depth-first, then only those of the type are counted, so index
		// 0 is the first of that type; an index past the last gives null.
		return (T) found.stream().filter(type::isInstance).skip(index).findFirst().orElse(null);
	}

	private void all(Group group, List<Actor> found) {
		for (Actor actor : group.getChildren()) {
			found.add(actor);
			if (actor instanceof Group) {
				all((Group) actor, found);
			}
		}
	}

	protected void click(String text) {
		TextButton button = button(text);
		assertTrue("a button " + text, button != null);
		clickActor(button);
	}

	/** Touches the middle of the actor through the game's input, as a finger would. */
	protected void clickActor(Actor actor) {
		// The actor's centre in its own coordinates, turned into stage and then screen
		// coordinates.
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		menu.getStage().stageToScreenCoordinates(point);
		// Pointer and button 0, down and up on the same point, then one frame so the click's
		// result shows.
		BluePlanet.input.touchDown((int) point.x, (int) point.y, 0, 0);
		BluePlanet.input.touchUp((int) point.x, (int) point.y, 0, 0);
		frame();
	}

	protected void key(int keycode) {
		// Down then up, then one frame.
		BluePlanet.input.keyDown(keycode);
		BluePlanet.input.keyUp(keycode);
		frame();
	}

	protected ImmutableBag<Entity> group(String name) {
		// The world's GroupManager entities under that name, such as the targets and pickup groups
		// the tests use.
		return simulation.getArtemisWorld().getManager(GroupManager.class).getEntities(name);
	}
}
