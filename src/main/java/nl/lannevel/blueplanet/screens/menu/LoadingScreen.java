/*
 * Loading state that puts the simulation in Paused state and shows a "Loading..." title with one
 * randomly chosen hint beneath it.
 */
package nl.lannevel.blueplanet.screens.menu;

import java.util.List;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.screens.menu.fsm.GameMenuState;
import nl.lannevel.common.screens.menu.Menu;
import nl.lannevel.common.utils.Lists;
import nl.lannevel.common.utils.Utils;

public class LoadingScreen extends GameMenuState {

    public LoadingScreen(GameMenu context, MenuFactory factory) {
        super("Loading", context, factory);
    }

    @Override
    public void onEnter(Menu previousState) {
        super.onEnter(previousState);

        // The simulation is switched to Paused each time this state is entered, before the message
        // is added.
        context.getSimulation().setCurrentState(BluePlanet.GameState.Paused);

        // Fourteen base hints. The edition check below adds three more in the free version or one
        // otherwise, so the random pick is made among 17 or 15 hints.
        final List<String> hints = Lists.<String>newArrayList(new String[]{"Use one finger to steer and a second to shoot",
                "You can select a different control mode from the Options menu",
                "Red asteroids will soon crash into the Earth!\nShoot them before they hit",
                "Have you tried playing in portrait mode?",
                "Don't let momentum drive you into an asteroid",
                "Thank you for playing",
                "Push red asteroids back into orbit by colliding with them",
                "Red asteroids are worth extra points",
                "Bigger asteroids are worth more points",
                "When asteroids collide with the Earth you receive negative points",
                "Big asteroids explode into smaller pieces",
                "Shields will protect you but they need time to recharge",
                "Power-ups are cumulative, collect as many as you can",
                "If your device has a keyboard you can use it to play the game"
        });
        if (Utils.isFreeVersion()) {
            hints.add("Collect golden asteroids in the premium version of Blue Planet: Earth");
            hints.add("The premium version of Blue Planet: Earth has extra power-ups");
            hints.add("The premium version of Blue Planet: Earth contains special bonus rounds");
        } else {
            hints.add("Collect golden asteroids for fun and profit");
        }

        // Offsets of 120 and 30 from the screen center replace the defaults of 100 and 50, which
        // puts the title higher and the hint closer to the center.
        factory.showMessage(group, "Loading...", Utils.random(hints), 120, 30);
    }
}
