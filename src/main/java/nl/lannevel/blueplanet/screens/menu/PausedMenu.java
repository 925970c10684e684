/*
 * Shows the pause menu, with resume, start, options, share (on tall screens) and quit chained
 * vertically. It also shows a message with the current score. On entry it switches to on-demand
 * rendering and marks the simulation paused. onLeave switches continuous rendering back on before
 * the superclass cleanup, so the two calls form a pair around this state.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.screens.menu.fsm.GameMenuState;
import nl.lannevel.common.screens.menu.Menu;

public class PausedMenu extends GameMenuState {

	public static final String Name = "Paused";

	public PausedMenu(final GameMenu context, final MenuFactory factory) {
		super(Name, context, factory);
	}

	@Override
	public void onEnter(Menu previousState) {
		super.onEnter(previousState);

		Gdx.graphics.setContinuousRendering(false);// stop continuous rendering when paused
		context.getSimulation().setCurrentState(BluePlanet.GameState.Paused);

		// Share appears only when the backbuffer is at least 450 pixels high; otherwise options
		// chains straight to quit.
		final boolean showShareButton = Gdx.graphics.getHeight() >= 450;

		TextButton resume = factory.createResumeButton(context);
		// Passing false creates the start button in the same mode as when no resume is offered.
		TextButton start = factory.createStartButton(context, false);
		TextButton options = factory.createOptionsButton(context);
		TextButton quit = factory.createQuitButton();
		factory.placeBeneath(resume, start);
		factory.placeBeneath(start, options);
		if (showShareButton) {
			TextButton share = factory.createShareButton();
			factory.placeBeneath(options, share);
			factory.placeBeneath(share, quit);
			group.addActor(share);
		} else {
			factory.placeBeneath(options, quit);
		}

		// Buttons are added after all placeBeneath calls, so each is positioned before it joins
		// the group.
		group.addActor(resume);
		group.addActor(start);
		group.addActor(options);
		group.addActor(quit);
		
		// Info
		factory.showMessage(group, "Paused", "Current score: " + context.getSimulation().getTotalScore(), 140, 90);
	}

	@Override
	public void onLeave() {
		// Undoes the onEnter change; without it the next state would be drawn only when a render
		// is requested.
		Gdx.graphics.setContinuousRendering(true);
		super.onLeave();
	}
}
