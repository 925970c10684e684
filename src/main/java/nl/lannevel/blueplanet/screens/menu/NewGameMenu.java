/*
 * Builds the title menu when this state is entered. It puts the simulation into its
 * non-interactive state and chains buttons vertically with placeBeneath: continue (optional),
 * start, options, share (on tall screens) and quit. On stages at least 230 high it adds rotating
 * credit lines, and it ends by showing a title message. Call enableResume(true) before the state
 * is entered to get the continue button; it is read only in onEnter.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import java.util.Collections;
import java.util.List;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.screens.menu.fsm.GameMenuState;
import nl.lannevel.common.screens.menu.Menu;
import nl.lannevel.common.utils.Lists;

public class NewGameMenu extends GameMenuState {

	/**
	 * Static and shuffled in place on every entry, so the order changes each time and all
	 * instances share the same list.
	 */
	private static final List<String> credits = Lists.newArrayList("Music by Kit Larsen at kitlarsen.example",
			"Milky Way by ESO/Alex Moreno", "Blue Marble by Nasa", "Typeface by Morgan Reyes",
			"Made by Studio Nova at www.studionova.example", "Powered by LibGdx");

	private boolean enableResume = false;

	public boolean enableResume() {
		return enableResume;
	}

	public NewGameMenu enableResume(boolean enableResume) {
		this.enableResume = enableResume;
		return this;
	}

	public NewGameMenu(final GameMenu context, final MenuFactory factory) {
		super("New Game", context, factory);
	}

	@Override
	public void onEnter(Menu previousState) {
		super.onEnter(previousState);

		context.getSimulation().setCurrentState(BluePlanet.GameState.NonInteractive);

		// Uses the backbuffer height in pixels, while the credits checks below use the stage size.
		final boolean showShareButton = Gdx.graphics.getHeight() > 400;

		// The flag is false when resuming is enabled, so start is created differently when a game
		// can be continued.
		TextButton start = factory.createStartButton(context, !enableResume);
		TextButton options = factory.createOptionsButton(context);
		TextButton quit = factory.createQuitButton();
		if (enableResume) {
			TextButton continueGame = factory.createContinueButton(context);
			factory.placeBeneath(continueGame, start);
			group.addActor(continueGame);
		}
		factory.placeBeneath(start, options);
		if (showShareButton) {
			TextButton share = factory.createShareButton();
			factory.placeBeneath(options, share);
			factory.placeBeneath(share, quit);
			group.addActor(share);
		} else {
			factory.placeBeneath(options, quit);
		}

		group.addActor(start);
		group.addActor(options);
		group.addActor(quit);

		final float minHeight = 230;
		if (context.getStage().getHeight() >= minHeight) {
			Collections.shuffle(credits);
			String font;
			// The default font is used only when the stage is wider than 550 and taller than 250;
			// otherwise credits use the small font.
			if (context.getStage().getWidth() > 550 && context.getStage().getHeight() > 250) {
				font = "default";
			} else {
				font = "small";
			}

			int s = credits.size();
			for (int i = 0; i < s; i++) {
				Label label = new Label(credits.get(i), factory.getSkin().get(font, Label.LabelStyle.class));
				label.setWrap(true);
				label.setAlignment(Align.right);
				// Every credit sits at the same bottom-right spot, so only the staggered timing
				// below keeps them from overlapping.
				label.setX(factory.topRight.x - label.getWidth() - factory.defaultPaddingX);
				label.setY(factory.defaultPaddingY);
				label.getColor().a = 0f;
				// Each loop lasts i*4 + 4 + (size-i)*4 seconds, which is 4*(size+1) for every
				// label; with six credits, label 2 waits 8 s, shows for 4 s and waits 16 s, a 28 s
				// cycle, so one credit shows per 4 s slot.
				label.addAction(Actions.forever(Actions.sequence(//
						Actions.delay(i * 4), //
						Actions.fadeIn(1f), //
						Actions.delay(2), //
						Actions.fadeOut(1f), //
						Actions.delay((credits.size() - i) * 4))));
				group.addActor(label);
			}
		}

		// Info
		factory.showMessage(group, "Blue Planet: Earth", "by Studio Nova", 140, 90);
	}
}
