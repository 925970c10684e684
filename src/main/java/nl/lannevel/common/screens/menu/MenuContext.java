/*
 * Hosts one active Menu on a scene2d Stage and serves as the input processor for both. Input
 * events go to the stage, except back or escape, which go to the menu when it asks to catch them.
 * setMenu calls onLeave on the old menu before onEnter on the new one, and passes the old menu so
 * the new one can return to it.
 */
package nl.lannevel.common.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public abstract class MenuContext implements InputProcessor, Disposable {
	private Menu menu;
	protected final Stage stage = new Stage(new ScreenViewport());
	
	public MenuContext() {
	}
	
	public Menu getMenu() {
		return menu;
	}

	/**
	 * Needs a menu to be set first, because the result of getMenu is used without a null check.
	 */
	public boolean isCatchBackKey() {
		return getMenu().isCatchBackKey();
	}

	public void onBackKeyPressed() {
		getMenu().onBackKeyPressed();
	}

	public void onEnter(Menu previousMenu) {
		getMenu().onEnter(previousMenu);
	}

	public void onLeave() {
		getMenu().onLeave();
	}
	
	public Stage getStage() {
		return stage;
	}

	@Override
	public boolean keyTyped(char character) {
		return getStage().keyTyped(character);
	}

	@Override
	public boolean keyUp(int keycode) {
		return getStage().keyUp(keycode);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return getStage().mouseMoved(screenX, screenY);
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return getStage().scrolled(amountX, amountY);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return getStage().touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return getStage().touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return getStage().touchUp(screenX, screenY, pointer, button);
	}

	/**
	 * Is called when the screen is resized.
	 * 
	 * @param width
	 * @param height
	 */
	public void resize(int width, int height) {
		// Rebuilds only when the size really changes; with a ScreenViewport the stage size follows
		// the screen, so a second 800x600 resize does nothing. Passing the current menu to setMenu
		// makes it leave and then enter again with itself as previous, which rebuilds its widgets
		// at the new size.
		if (width != stage.getWidth() || height != stage.getHeight()) {
			stage.getViewport().update(width, height, true);
			setMenu(menu);
		}
	}
	
	/** Render the menu */
	public void render() {
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}
	
	/**
	 * Adds or replaces the current menu.
	 * 
	 * @param newMenu
	 */
	public void setMenu(Menu newMenu) {
		Menu previousMenu = menu;
		if (previousMenu != null) {
			previousMenu.onLeave();
		}
		
		menu = newMenu;
		
		if (menu != null) {
			menu.onEnter(previousMenu);
		}
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean keyDown;
		// Back or escape reach the menu only when it catches them; any other key, or an uncaught
		// back key, goes to the stage. A menu must already be set here.
		if ((keycode == Keys.BACK || keycode == Keys.ESCAPE) && menu.isCatchBackKey()) {
			menu.onBackKeyPressed();
			keyDown = true;
		} else {
			keyDown = stage.keyDown(keycode);
		}
		return keyDown;
	}
}
