/*
 * Game entry point that sets up shared static state and swaps between the loading menu and the
 * game. create starts Bullet before Assets builds its shapes, loads essential assets synchronously
 * and queues the rest. render then polls the loader each frame while the loading menu shows, and
 * creates the GameScreen once loading ends. dispose tears the static state back down.
 */
package nl.lannevel.blueplanet;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.physics.bullet.Bullet;

import nl.lannevel.blueplanet.screens.GameScreen;
import nl.lannevel.blueplanet.screens.menu.GameMenu;
import nl.lannevel.blueplanet.screens.menu.LoadingScreen;
import nl.lannevel.common.utils.Utils;

public class BluePlanet implements ApplicationListener {
    public enum GameState {NonInteractive, Interactive, Paused}

    public static final int LogLevel = Application.LOG_NONE;
    public static InputMultiplexer input;
    public static BluePlanetPreferences preferences = null;
    public static Assets assets = null;
    public static GameScreen screen = null;
    /**
     * Starts true and is set false by a finished create. A second create without a dispose in
     * between first disposes the statics left from the earlier run.
     */
    private static boolean properlyDisposed = true;
    private GameMenu menu;

    public BluePlanet() {
    }

    @Override
    public void pause() {
        if (preferences.isMusicEnabled()) {
            assets.music.pause();
        }
        // Leaving the app during play swaps the HUD for the paused menu, so play does not resume
        // on its own.
        if (menu.getMenu() == menu.getPlayerHud()) {
            menu.setMenu(menu.getPausedMenu());
        }
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
        }
    }

    @Override
    public void render() {
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // update returns true once every queued asset is loaded, which switches from the loading
        // menu to a new game.
        if (menu.getMenu() instanceof LoadingScreen) {
            if (assets.update()) {
                screen = new GameScreen(menu, menu.getSimulation());
                menu.setMenu(menu.getNewGameMenu());
            }
        }
        if (screen != null) {
            screen.render(Gdx.graphics.getDeltaTime());
        }
        menu.render();
    }

    @Override
    public void resize(int width, int height) {
        if (menu != null) {
            menu.resize(width, height);
        }
        if (screen != null) {
            // The screen gets the current graphics size rather than the passed arguments.
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    @Override
    public void create() {
        Gdx.app.setLogLevel(LogLevel);
        if (Gdx.graphics.getGL20() == null) {
            Gdx.app.error("startup", "OpenGL ES 2.0 is not available");
            Gdx.app.exit();
        } else {
            if (!BluePlanet.properlyDisposed) {
                dispose();
            }

            input = new InputMultiplexer();
            preferences = new BluePlanetPreferences(".blue_planet_earth");

            ShaderProgram.pedantic = false;

            Gdx.graphics.setVSync(BluePlanet.preferences.isVSyncEnabled());

            Bullet.init();

            assets = new Assets();
            assets.queueEssentialAssets();
            // Make essential assets available.
            assets.finishLoading();
            assets.queueRemainder();

            Simulation simulation = new Simulation(System.currentTimeMillis());

            menu = new GameMenu(simulation);
            menu.setMenu(menu.getLoadingMenu());
            simulation.register(menu.getPlayerHud());

            Gdx.input.setInputProcessor(input);
            // Index 0 puts the menu ahead of any processor added later, so it sees input first.
            input.addProcessor(0, menu);

            BluePlanet.properlyDisposed = false;
        }
    }

    @Override
    public void dispose() {
        BluePlanet.properlyDisposed = true;

        screen = Utils.safeDispose(screen);
        assets = Utils.safeDispose(assets);
        if (menu != null) {
            // The Simulation's Bullet objects go with the game that built it, once.
            menu.getSimulation().dispose();
        }
        menu = Utils.safeDispose(menu);

        if (input != null) {
            input.clear();
            input = null;
        }
    }
}
