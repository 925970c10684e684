/*
 * Base menu state. Entering sets the music according to the preference, records the menu it came
 * from, and adds a transparent scene2d group that fades in on the context's stage. Leaving queues
 * the factory's removal action on that group, so onEnter must run before onLeave. The back key
 * returns to the recorded menu.
 */
package nl.lannevel.blueplanet.screens.menu.fsm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.beans.ConstructorProperties;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.screens.menu.GameMenu;
import nl.lannevel.blueplanet.screens.menu.MenuFactory;
import nl.lannevel.blueplanet.screens.menu.PausedMenu;
import nl.lannevel.common.screens.menu.Menu;

public abstract class GameMenuState implements Menu {
	protected Group group = null;
	protected Menu previousState = null;
	
	private final String name;
	protected final GameMenu context;
	protected final MenuFactory factory;
	
	@ConstructorProperties({ "name", "context", "factory" })
	public GameMenuState(String name, GameMenu context, MenuFactory factory) {
		this.name = name;
		this.context = context;
		this.factory = factory;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public void onEnter(Menu previousState) {
		if (BluePlanet.preferences.isMusicEnabled()) {
			if (this instanceof PausedMenu) {
				BluePlanet.assets.music.pause();
			} else if (previousState != this) {
				BluePlanet.assets.music.play();
			}
		}
		
		// This is skipped when a state re-enters itself, so the back key still leads to the menu
		// before it rather than looping back to this state.
		if (previousState != this) {
			this.previousState = previousState;
		}
		
		group = new Group();
		group.getColor().a = 0;
		group.addAction(factory.fadeIn());
		context.getStage().addActor(group);
		
		Gdx.input.setCatchBackKey(isCatchBackKey());
	}
	
	@Override
	public void onLeave() {
		group.addAction(factory.remove());
	}
	
	@Override
	public boolean isCatchBackKey() {
		return false;
	}
	
	@Override
	public void onBackKeyPressed() {
		if (previousState != null) {
			context.setMenu(previousState);
		}
	}
}
