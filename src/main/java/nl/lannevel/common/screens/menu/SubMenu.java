/*
 * Base for menus that put a full-screen Table on the context stage, fading it in on enter and out
 * on leave. Back returns to the menu it was entered from.
 */
package nl.lannevel.common.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class SubMenu<C extends MenuContext, F extends MenuFactory<C>> implements Menu {
	protected static final float fadeDuration = 0.2F;
	protected static final float menuWidth = 50;
	protected static final float padding = 5;
	protected Table group = null;
	protected Menu previousMenu = null;
	protected final C context;
	protected F factory;

	public SubMenu(C context, F factory) {
		super();
		this.context = context;
		this.factory = factory;
	}
	
	@Override
	public void onEnter(Menu previousMenu) {
		// Ignores itself as the previous menu, since a resize re-enters the same menu and would
		// otherwise lose the way back.
		if (previousMenu != this) {
			this.previousMenu = previousMenu;
		}

		group = new Table();
		group.setFillParent(true);
		group.getColor().a = 0;
		group.addAction(Actions.fadeIn(fadeDuration));
		context.getStage().addActor(group);

		Gdx.input.setCatchBackKey(isCatchBackKey());
	}

	@Override
	public void onLeave() {
		// The old table is removed only after its fade, so it overlaps the next menu's fade-in.
		group.addAction(Actions.sequence(Actions.fadeOut(fadeDuration), Actions.removeActor()));
	}
	
	@Override
	public boolean isCatchBackKey() {
		return false;
	}

	@Override
	public void onBackKeyPressed() {
		if (previousMenu != null) {
			context.setMenu(previousMenu);
		}
	}
}
