/*
 * Extends the scene2d Actions helpers with waitFor, which obtains a pooled Wait through
 * Actions.action and initialises it with both predicates.
 */
package nl.lannevel.blueplanet.screens.menu.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import nl.lannevel.common.utils.Predicate;

public class BluePlanetActions extends Actions {
	public static Wait waitFor(Predicate<Action> predicate, Predicate<Wait> update) {
		Wait action = Actions.action(Wait.class);
		action.init(predicate, update);
		return action;
	}
}
