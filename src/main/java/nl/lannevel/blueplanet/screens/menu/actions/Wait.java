package nl.lannevel.blueplanet.screens.menu.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import nl.lannevel.common.utils.Predicate;

public class Wait extends Action {
	private Predicate<Action> predicate;
	protected Actor target;
	protected Predicate<Wait> update = null;
	
	/**
	 * Both fields are always assigned, so a pooled Wait never keeps the update of its last use.
	 */
	public void init(Predicate<Action> predicate, Predicate<Wait> update) {
		this.predicate = predicate;
		this.update = update;
	}
	
	@Override
	public boolean act(float delta) {
		// The action finishes when the predicate holds and update, if there is one, returns true.
		return predicate.apply(this) && (update == null || update.apply(this));
	}
}
