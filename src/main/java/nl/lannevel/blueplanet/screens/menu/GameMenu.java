/*
 * Hosts the in-game menu states and the shared menu factories, and draws them over the game. The
 * constructor builds two MenuFactory instances, one per skin, then creates each menu state with
 * this object as context, so states can reach the Simulation and each other through the getters.
 * resize passes the new size to both factories before the superclass, and render sets GL state
 * each frame before delegating. The enabled flag lives in a Toggle that the enable methods forward
 * to.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Disposable;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.common.Toggle;
import nl.lannevel.common.screens.menu.MenuContext;
import nl.lannevel.common.systems.Renderer;

public class GameMenu extends MenuContext implements Renderer<Camera>, InputProcessor, Disposable {
    /**
     * Holds the enabled flag; disable, enable, isEnabled, setEnabled and toggle only forward to
     * it.
     */
    private final Toggle toggle = new Toggle(this);

    private final Simulation simulation;
    private final MenuFactory factoryNice;
    private final MenuFactory factoryDefault;

    private final PausedMenu        pausedMenu;
    private final LoadingScreen     loadingMenu;
    private final GameOverMenu      gameOverMenu;
    private final PlayerHud         playerHud;
    private final NewGameMenu       newGameMenu;
    private final OptionsMenu       optionsMenu;

    @Override
    public void disable() {
        toggle.disable();
    }

    @Override
    public void enable() {
        toggle.enable();
    }

    @Override
    public boolean isEnabled() {
        return toggle.isEnabled();
    }

    @Override
    public void setEnabled(boolean value) {
        toggle.setEnabled(value);
    }

    @Override
    public void toggle() {
        toggle.toggle();
    }

    public GameMenu(Simulation simulation) {
        this.simulation = simulation;

        // The factories must exist before the menu states below, since each state receives one in
        // its constructor; only OptionsMenu also gets the default-skin factory.
        this.factoryNice = new MenuFactory(BluePlanet.assets.skin);
        this.factoryDefault = new MenuFactory(BluePlanet.assets.defaultSkin);

        pausedMenu          = new PausedMenu(this, factoryNice);
        loadingMenu         = new LoadingScreen(this, factoryNice);
        gameOverMenu        = new GameOverMenu(this, factoryNice);
        playerHud           = new PlayerHud(this, factoryNice);
        newGameMenu         = new NewGameMenu(this, factoryNice);
        optionsMenu         = new OptionsMenu(this, factoryNice, factoryDefault);

    }

    public Simulation getSimulation() {
        return simulation;
    }

    public OptionsMenu getOptionsMenu() {
        return optionsMenu;
    }

    public NewGameMenu getNewGameMenu() {
        return newGameMenu;
    }

    public PausedMenu getPausedMenu() {
        return pausedMenu;
    }

    public GameOverMenu getGameOverMenu() {
        return gameOverMenu;
    }

    public LoadingScreen getLoadingMenu() {
        return loadingMenu;
    }

    public PlayerHud getPlayerHud() {
        return playerHud;
    }

    @Override
    public void resize(int width, int height) {
        // Both factories update their center and paddings first, so any layout done in
        // super.resize sees the new size.
        factoryNice.resize(width, height);
        factoryDefault.resize(width, height);

        super.resize(width, height);
    }

    @Override
    public void render() {
        // Use this for global rendering effects
        final GL20 gl = Gdx.graphics.getGL20();

        // Set on every frame before the menus draw: depth testing off, front faces culled and
        // texture unit 0 active.
        gl.glDisable(GL20.GL_DEPTH_TEST);
        gl.glEnable(GL20.GL_CULL_FACE);
        gl.glCullFace(GL20.GL_FRONT);
        gl.glActiveTexture(GL20.GL_TEXTURE0);

        super.render();
    }

    @Override
    public void render(Camera camera) {
        // The camera argument is not used; drawing goes through render().
        render();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Q exits from any menu state, and returning true consumes the key; other keys go to the
        // superclass handling.
        if (keycode == Input.Keys.Q) {
            Gdx.app.exit();
            return true;
        }
        return super.keyDown(keycode);
    }
}
