/*
 * Runs the in-game heads-up display over the live simulation: score, ships and shields, ammo, an
 * optional wave timer, the virtual joystick and a short rolling list of messages. onEnter builds
 * the actors into the state's group and switches the simulation to Interactive. Most actors
 * refresh themselves in their own act overrides by polling the simulation every frame. The
 * simulation callbacks add floating points labels, swap the timer, refresh the ammo label and
 * append to the messages list that is handed to each MessageLabel.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.artemis.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.Collection;
import java.util.List;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.SimulationEvent;
import nl.lannevel.blueplanet.SimulationListener;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Health;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.screens.menu.fsm.GameMenuState;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.blueplanet.systems.PowerupController;
import nl.lannevel.blueplanet.systems.VirtualJoystickController;
import nl.lannevel.blueplanet.systems.VirtualStick;
import nl.lannevel.blueplanet.wave.Wave;
import nl.lannevel.common.FPSStringLogger;
import nl.lannevel.common.LannevelApplication;
import nl.lannevel.common.screens.menu.Menu;
import nl.lannevel.common.utils.Lists;
import nl.lannevel.common.utils.Strings;

public class PlayerHud extends GameMenuState implements SimulationListener {

	public static final String Name = "PlayerHud";
	/**
	 * Upper bound on queued messages; with 5, adding a sixth drops the entry at index 0.
	 */
	private static final int MessageLimit = 5;

	private Label ammoLabel;

	private Label timer;
	MessageLabel messageLabel;

	/**
	 * Reassigned on every onEnter from the screen width, while the vertical padding stays fixed.
	 */
	private int hudPaddingX = 30;
	private final int hudPaddingY = 10;

	/** Indicates if it's necessary to display the start messages for the level */
	private boolean getReady = false;

	/**
	 * One list kept for the life of this state and passed to each new MessageLabel, so messages
	 * outlive a leave and re-enter unless cleared.
	 */
	private final List<String> messages = Lists.newArrayListWithCapacity(MessageLimit);

	public PlayerHud(GameMenu context, MenuFactory factory) {
		super(Name, context, factory);
	}

	/**
	 * Fluent setter; onEnter consumes the flag once and resets it.
	 */
	public PlayerHud getReady(boolean value) {
		getReady = value;
		return this;
	}

	/**
	 * Does nothing unless the running application is a LannevelApplication, as does showStatusBar.
	 */
	private void setKeepScreenOn(boolean value) {
		if (Gdx.app instanceof LannevelApplication) {
			((LannevelApplication)Gdx.app).setKeepScreenOn(value);
		}
	}

	private void showStatusBar(boolean value) {
		if (Gdx.app instanceof LannevelApplication) {
			((LannevelApplication)Gdx.app).showStatusBar(value);
		}
	}

	@Override
	public void onEnter(Menu previousState) {
		super.onEnter(previousState);

		// No point in touching the HUD.
		// This prevents the HUD from interfering with touch input to the game.
		group.setTouchable(Touchable.disabled);

		setKeepScreenOn(true);
		showStatusBar(false);

		// Horizontal padding depends on the screen width.
		int width = Gdx.graphics.getWidth();
		// Example: a 480-pixel-wide screen falls between both limits and gets 10; 320 gets 1, 640
		// gets 30.
		if (width >= 640)
			hudPaddingX = 30;
		else if (width <= 320)
			hudPaddingX = 1;
		else hudPaddingX = 10;

		context.getSimulation().setCurrentState(BluePlanet.GameState.Interactive);

		// Added before the message label, so the message label is drawn above these actors.
		group.addActor(createHudScoreLabel());
		group.addActor(createHudLivesLabel());
		group.addActor(createHudVirtualStick());

		// Adds the ammo label to the group itself, and only when the weapon consumes ammo, so it
		// is not wrapped in addActor.
		updateAmmoLabel();

		if (context.getSimulation().getCurrentWave().isTimeLimited())
			group.addActor(setTimer());

		group.addActor(messageLabel = new MessageLabel(factory, messages));

		// Cleared after use so a later re-entry does not replay the wave's start messages.
		if (getReady) {
			addMessages(context.getSimulation().getCurrentWave().getStartMessages());
			getReady = false;
		}
	}

	@Override
	public void onLeave() {
		// The timer and ammo label are nulled so the next onEnter builds fresh instances instead
		// of repositioning these ones.
		setKeepScreenOn(false);

		// clean up and ignore a couple of actors
		timer = null;
		ammoLabel = null;

		super.onLeave();
	}

	/**
	 * Creates the timer label once and repositions it on every call; callers add the returned
	 * actor to the group.
	 */
	private Actor setTimer() {
		if (timer == null) {
			timer = new Label("Timer: 00", factory.getSkin()) {
				int oldTime = 0;

				@Override
				public void act(float delta) {
					// The text is rebuilt each frame from the wave timer truncated to an int.
					int currentTime = (int) context.getSimulation().getCurrentWave().getTimer();
					if (currentTime != oldTime)
						oldTime = currentTime;
					setText("Timer: " + Integer.toString(oldTime));
					super.act(delta);
				}
			};

			// The label stays invisible for getTimer() - 30 seconds and then fades in; a 90-second
			// timer is hidden for 60 seconds, while a 20-second one gives a negative delay and is
			// shown at once.
			float delayTime = context.getSimulation().getCurrentWave().getTimer() - 30;
			if (delayTime > 0) {
				timer.getColor().a = 0;
				timer.addAction(Actions.delay(delayTime, factory.fadeIn()));
			}
		}

		// Right-aligned inside hudPaddingX, two label heights plus 30 below the top.
		timer.setX(factory.topRight.x - hudPaddingX - timer.getWidth());
		timer.setY(factory.topRight.y - (timer.getHeight() * 2) - 30);
		return timer;
	}

	/**
	 * Last values rendered, so the string is rebuilt only when lives or shields change.
	 */
	private int displayedLives = 0;
	private int displayedShields = 0;
	private String displayedLivesString = "";
	private String getLivesString() {
		Simulation simulation = context.getSimulation();
		Player player = simulation.getPlayerComponent();
		Health health = Components.healthMap.get(simulation.getPlayer());

		// Lives are clamped at 0 because they go negative on game over. Example: lives 2 of
		// maxLives 3 and health 1 of maxHealth 3 gives "Ships vv  Shields o  ". The trailing
		// spaces keep the text length steady.
		int lives = Math.max(player.lives, 0);
		int shields = health.getHealth();

		if (lives != displayedLives || shields != displayedShields) {
			displayedLives = lives;
			displayedShields = shields;

			displayedLivesString = String.format("Ships %s%s Shields %s%s",

				Strings.repeat("v", lives), Strings.repeat(" ", player.maxLives - lives),

				Strings.repeat("o", Math.max(health.getHealth(), 0)),
				Strings.repeat(" ", Math.min(health.maxHealth, health.maxHealth - health.getHealth()))
			);
		}
		return displayedLivesString;
	}

	private Actor createHudLivesLabel() {

		boolean usePlainLabels;

		// Screens 320 pixels wide or less get a bare Label instead of a styled TextButton.
		usePlainLabels = (Gdx.graphics.getWidth() <= 320);

		Actor livesLabel;
		if (!usePlainLabels)

		{

			livesLabel = new TextButton("Ships vvv Shields ooo",
					factory.getSkin().get("lower-right", TextButton.TextButtonStyle.class)) {
				@Override
				public void act(float delta) {
					super.setText(getLivesString());
					super.act(delta);
				}

				/** Never pressed, and we don't want it intercepting touches */
				@Override
				public boolean isOver() {
					return false;
				}
			};
			// Sized from the placeholder text plus default padding, and not resized when the text
			// changes later.
			livesLabel.setWidth(((TextButton)livesLabel).getLabel().getPrefWidth() + factory.defaultPaddingX);
			livesLabel.setHeight(((TextButton)livesLabel).getLabel().getPrefHeight() + factory.defaultPaddingY);
			((TextButton)livesLabel).align(Align.left);

		} else { livesLabel = new Label("Ships vvv Shields ooo", factory.getSkin()) {
			@Override
			public void act(float delta) {
				super.setText(getLivesString());
				super.act(delta);
			} }; }

		livesLabel.setTouchable(Touchable.disabled);
		livesLabel.addAction(factory.fadeIn());

		livesLabel.setX(hudPaddingX);
		// Pinned to the top-left corner.
		livesLabel.setY(factory.topRight.y - livesLabel.getHeight() - 10);

		return livesLabel;
	}

	private Actor createHudScoreLabel() {
		Actor scoreLabel;
		boolean usePlainLabels;

		final int width = Gdx.graphics.getWidth();

		usePlainLabels = (width <= 320);
		boolean placeOnBottomEdge = true;

		if (!usePlainLabels)

		{
			// Wide screens (600 and up) put the score at the top with the "lower-left" style;
			// narrower ones put it at the bottom with "top-left".
			if (width >= 600)
				placeOnBottomEdge = false;

			scoreLabel = new TextButton("Score 0",
					factory.getSkin().get(placeOnBottomEdge ? "top-left" : "lower-left", TextButton.TextButtonStyle.class)) {
				/** Last score shown, so the text is only updated when it changes. */
				private long displayedScore = 0;
				@Override
				public void act(float delta) {
					long value = context.getSimulation().getTotalScore();
					if (value != displayedScore) {
						this.displayedScore = value;
						setText("Score " + this.displayedScore);

						// The width only ever grows, so a longer score widens the button and it
						// never shrinks back.
						setWidth(Math.max(getWidth(), getPrefWidth() + factory.defaultPaddingX));
					}

					super.act(delta);
				}

				/** Never pressed, and we don't want it intercepting touches */
				@Override
				public boolean isOver() {
					return false;
				}
			};
			((TextButton)scoreLabel).align(Align.left);
			scoreLabel.setHeight(((TextButton)scoreLabel).getLabel().getPrefHeight() + factory.defaultPaddingY);
			// The width is fixed before positioning so the right alignment below uses 250.
			scoreLabel.setWidth(250);

			if (placeOnBottomEdge) {
				scoreLabel.setX(factory.topRight.x - scoreLabel.getWidth() - hudPaddingX);
				scoreLabel.setY(hudPaddingY);
			} else {
				scoreLabel.setX(factory.topRight.x - scoreLabel.getWidth() - hudPaddingX);
				scoreLabel.setY(factory.topRight.y - scoreLabel.getHeight() - hudPaddingY);
			}

		} else { scoreLabel = new Label("Score 0", factory.getSkin()) {
			/** Last score shown, so the text is only updated when it changes. */
			private long displayedScore = 0;

			@Override
			public void act(float delta) {
				long value = context.getSimulation().getTotalScore();
				if (value != displayedScore) {
					this.displayedScore = value;

					setText("Score " + this.displayedScore);

					setWidth(Math.max(getWidth(), getPrefWidth() + factory.defaultPaddingX));
				}// if changed

				super.act(delta);
			} }; }// if plain label (tiny)

		scoreLabel.setTouchable(Touchable.disabled);

		scoreLabel.addAction(factory.fadeIn());

		// Plain labels on tiny screens go to the bottom-left instead.
		if (usePlainLabels) {
			scoreLabel.setX(hudPaddingX);
			scoreLabel.setY(hudPaddingY);
		}

		return scoreLabel;
	}

	@SuppressWarnings("unused")
	@Deprecated
	private Actor createDebugLabel() {
		final Label debugLabel = new Label("Debug", factory.getSkin()) {
			private final FPSStringLogger fps = new FPSStringLogger();

			@Override
			public void act(float delta) {
				setText(fps.log());
				super.act(delta);
			}
		};

		debugLabel.setX(hudPaddingX);
		debugLabel.setY(hudPaddingY);

		return debugLabel;
	}

	/**
	 * Creates, updates or fades out the ammo label depending on whether the player's weapon
	 * consumes ammo, and returns the label or null.
	 */
	private Actor updateAmmoLabel() {
		Weapon weapon = Components.weaponMap.get(context.getSimulation().getPlayer());

		if (weapon.consumesAmmo()) {
			final String ammoText = "Ammo: " + weapon.ammo();
			if (ammoLabel == null) {
				ammoLabel = new Label(ammoText, factory.getSkin());
				ammoLabel.setX(hudPaddingX);
				ammoLabel.setY(factory.topRight.y - (ammoLabel.getHeight() * 2) - 30);
				ammoLabel.addAction(factory.fadeIn());
				group.addActor(ammoLabel);
			} else {
				ammoLabel.setText(ammoText);
			}
		} else {
			if (ammoLabel != null) {
				// Nulled after the fade so the next ammo-using weapon gets a new label.
				ammoLabel.addAction(factory.fadeOutAndRemove());
				ammoLabel = null;
			}
		}

		return ammoLabel;
	}

	private VirtualStick getVirtualStick() {
		return VirtualJoystickController.stick;
	}

	/**
	 * Two images track the stick's start and current touch points. They are offset by 64 and 16 to
	 * centre them.
	 */
	private Actor createHudVirtualStick() {
		final Group stick = new Group() {
			@Override
			public void act(float delta) {
				final VirtualStick stick = getVirtualStick();
				setVisible(stick != null && (stick.isActive() || stick.isClassicMode()));
				// Children act only while visible, because their act methods dereference the
				// stick, which may be null otherwise.
				if (isVisible()) super.act(delta);
			}
		};

		// centered
		final Image point = new Image(BluePlanet.assets.skin.getDrawable("stick"), Scaling.none, 1) {
			@Override
			public void act(float delta) {
				VirtualStick stick = getVirtualStick();
				Vector2 location = stick.getCurrentLocation();
				setX(location.x - 16);
				setY(factory.invertHeight(location.y) - 16);
			}
		};

		// centered
		final Image area = new Image(BluePlanet.assets.skin.getDrawable("pad"), Scaling.none, 1) {
			@Override
			public void act(float delta) {
				VirtualStick stick = getVirtualStick();
				Vector2 location = stick.getStartLocation();
				setX(location.x - 64);
				setY(factory.invertHeight(location.y) - 64);
			}
		};

		stick.setTouchable(Touchable.disabled);
		// Group draws children in insertion order, so point is drawn over area.
		stick.addActor(area);
		stick.addActor(point);

		return stick;
	}

	@Override
	public void onGameStateChange(BluePlanet.GameState newState) { }

	@Override
	public void onStageComplete(Wave completedWave, Wave nextWave) {
		clearMessages();

		// The timer is removed only when the next wave is untimed. A timed next wave reuses the
		// existing label through setTimer, without the fade-in delay.
		if (timer != null && !nextWave.isTimeLimited()) {
			timer.addAction(factory.fadeOutAndRemove());
			timer = null;
		}
		if (nextWave.isTimeLimited()) { group.addActor(setTimer()); }

		// Completion messages are queued before the next wave's start messages, and both are
		// trimmed to MessageLimit.
		addMessages(completedWave.getCompletionMessages());
		addMessages(nextWave.getStartMessages());
	}

	@Override
	public void onPlayerDeath(Entity player) {
		Player playerComponent = Components.playerMap.get(player);

		// Negative lives mean game over. Otherwise the count is shown: 1 gives "1 Ship remaining",
		// 0 gives "0 Ships remaining".
		if (playerComponent.lives < 0) {
			context.setMenu(context.getGameOverMenu());
		} else {
			final String s;
			if (playerComponent.lives == 1) s = "1 Ship remaining";
			else s = playerComponent.lives + " Ships remaining";

			clearMessages();
			addMessage(s);

			updateAmmoLabel();
		}
	}

	private void addPointsLabel(Vector3 worldPosition, int baseValue, int multiplier, String style, float duration) {
		// Projected on a copy so the entity's own position is left unchanged.
		final Vector3 screenPosition = worldPosition.cpy();
		BluePlanet.screen.camera.project(screenPosition);

		String text;
		// Example: base 50 with multiplier 3 shows "50x3". A multiplier of 1 shows "50", and 0
		// shows "0".
		if (multiplier > 1)
			text = baseValue + "x" + multiplier;
		else text = Integer.toString(baseValue * multiplier);

		Label pointsLabel = new Label(text, factory.getSkin(), style);
		// Centred on the projected screen point, then faded out and removed after the given
		// duration.
		pointsLabel.setX(screenPosition.x - pointsLabel.getPrefWidth() / 2);
		pointsLabel.setY(screenPosition.y - pointsLabel.getPrefHeight() / 2);
		pointsLabel.setAlignment(Align.center);
		pointsLabel.addAction(factory.fadeOutAndRemove(duration));
		group.addActor(pointsLabel);
	}

	@Override
	public void onAsteroidDestroyed(Entity asteroid, int baseValue, int multiplier) {
		Vector3 pos = Components.transformMap.get(asteroid).position;
		// Multiplied kills use the "kill-special" style and stay 1.5 seconds, longer than hits and
		// pickups.
		addPointsLabel(pos, baseValue, multiplier, multiplier == 1 ? "kill" : "kill-special", 1.5f);
	}

	@Override
	public void onBulletHit(Entity bullet, Entity target, CollisionSystem.Collision collision, int baseValue, int multiplier) {
		addPointsLabel(collision.worldPos, baseValue, multiplier, "hit", 0.5f);
	}

	@Override
	public void onPickup(Entity player, Entity item, CollisionSystem.Collision collision) {
		// Every pickup shows a fixed 10000 in the "bonus" style.
		addPointsLabel(Components.transformMap.get(item).position, 10000, 1, "bonus", 0.5f);
	}

	@Override
	public boolean isCatchBackKey() {
		// Claims the back key so it opens the paused menu.
		return true;
	}

	@Override
	public void onBackKeyPressed() {
		context.setMenu(context.getPausedMenu());
	}

	@Override
	public void onSimulationEvent(SimulationEvent event) {
		// Powerup spawns and pickups post their descriptions, and a pickup also refreshes ammo; a
		// new game empties the message list.
		if (event instanceof PowerupController.PowerupSpawnEvent) {
			final PowerupController.PowerupSpawnEvent spawnEvent = (PowerupController.PowerupSpawnEvent)event;
			addMessage(spawnEvent.location.description);
		} else if (event instanceof PowerupController.PowerupPickupEvent) {
			updateAmmoLabel();
			addMessage(((PowerupController.PowerupPickupEvent)event).powerup.description());
		} else if (event instanceof SimulationEvent.NewGame) {
			clearMessages();
		}
	}
	
	public void addMessages(final Collection<String> newMessages) {
		// Trims from the front, so the oldest messages go first when a batch overflows the limit.
		messages.addAll(newMessages);
		while (messages.size() > MessageLimit) messages.remove(0);
	}

	public void addMessage(final String newMessage) {
		messages.add(newMessage);
		while (messages.size() > MessageLimit) messages.remove(0);
	}

	public void clearMessages() {
		messages.clear();
	}

	@Override
	public void onBulletFired(Entity player, Entity bullet, Weapon weapon) {
		// Refreshes the ammo count after every shot.
		updateAmmoLabel();
	}

}
