/*
 * Game-over state: on entry it stops interaction and saves the final score. It then shows either
 * the score against the high score or a new-high-score message, and after two seconds it moves to
 * the new game menu.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.screens.menu.fsm.GameMenuState;
import nl.lannevel.common.screens.menu.Menu;

public class GameOverMenu extends GameMenuState {

    public GameOverMenu(GameMenu context, MenuFactory factory) {
        super("Game Over", context, factory);
    }

    @Override
    public void onEnter(Menu previousState) {
        super.onEnter(previousState);

        Simulation simulation = context.getSimulation();

        simulation.setCurrentState(BluePlanet.GameState.NonInteractive);
        // The score is flushed before being read back, so the last and top scores include this
        // game.
        BluePlanet.preferences.setScore(simulation.getTotalScore()).flush();

        long score = BluePlanet.preferences.getLastScore();
        long topScore = BluePlanet.preferences.getTopScore();

        // A score equal to the top score, e.g. 500 against 500, takes the congratulations branch.
        if (score < topScore)
            factory.showMessage(group, "Game Over!", String.format("Your score is %d, high score is %d", score, topScore));
        else
            factory.showMessage(group, "Congratulations!", String.format("New high score: %d!", score));

        // Runs the same transition as the back key, automatically after 2 seconds.
        group.addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                onBackKeyPressed();
            }
        })));
    }

    @Override
    public boolean isCatchBackKey() {
        return true;
    }

    @Override
    public void onBackKeyPressed() {
        // Passes true to enableResume and makes the returned menu current.
        context.setMenu(context.getNewGameMenu().enableResume(true));
    }
}
