/*
 * Each call to render advances the Artemis world, applies touch input only while the simulation is
 * interactive, updates the simulation, and moves the camera after the player has moved. It then
 * draws in a fixed order: sky dome and planet first, then asteroids, bullets, powerups, ship and
 * particles between the silhouette renderer's begin and end. When bloom is on, all of that goes
 * into the bloom frame buffer. The constructor registers the renderers as passive systems so that
 * only render decides their order, and it starts a game at once.
 */
package nl.lannevel.blueplanet.screens;

import com.artemis.World;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.utils.Disposable;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.screens.menu.GameMenu;
import nl.lannevel.blueplanet.systems.PhysicsSystem;
import nl.lannevel.blueplanet.systems.PlayerTouchController;
import nl.lannevel.blueplanet.systems.rendering.AsteroidRenderer;
import nl.lannevel.blueplanet.systems.rendering.Bloom;
import nl.lannevel.blueplanet.systems.rendering.BulletRenderer;
import nl.lannevel.blueplanet.systems.rendering.PlanetRenderer;
import nl.lannevel.blueplanet.systems.rendering.PowerupRenderer;
import nl.lannevel.blueplanet.systems.rendering.ShipRenderer;
import nl.lannevel.blueplanet.systems.rendering.SilhouetteRenderer;
import nl.lannevel.blueplanet.systems.rendering.SkydomeRenderer;

/**
 * Runs the simulation each frame and draws its world through the camera that follows the player,
 * behind the menus.
 */
public class GameScreen implements Disposable {
    /**
     * Passed to PhysicsSystem.updateCamera each frame; how it places the camera is decided there.
     */
    private static final float cameraDistance = 300f;

    public final PerspectiveCamera camera;
    private final Simulation simulation;
    private final World world;
    private final SkydomeRenderer skydomeRenderer;
    private final PlanetRenderer planetRenderer;
    private final AsteroidRenderer asteroidRenderer;
    private final BulletRenderer bulletRenderer;
    private final PowerupRenderer powerupRenderer;
    private final ShipRenderer shipRenderer;
    private final PlayerTouchController playerTouchController;
    private final Bloom bloom;
    /**
     * Read at the start and end of every render, so a change takes effect on the next frame; the
     * Bloom object exists either way.
     */
    private boolean bloomEnabled;

    public GameScreen(GameMenu menu, Simulation simulation) {
        this.simulation = simulation;
        this.world = simulation.getArtemisWorld();

        // 67 degree field of view, sized to the window for now; resize replaces the viewport size.
        camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Anything nearer than 10 or farther than 5000 units from the camera is clipped.
        camera.near = 10f;
        camera.far = 5000f;

        // Passive, like the simulation's own systems: render() runs them in its own order.
        skydomeRenderer = new SkydomeRenderer();
        planetRenderer = world.setSystem(new PlanetRenderer(), true);
        asteroidRenderer = world.setSystem(new AsteroidRenderer(simulation), true);
        bulletRenderer = world.setSystem(new BulletRenderer(), true);
        powerupRenderer = world.setSystem(new PowerupRenderer(), true);
        shipRenderer = world.setSystem(new ShipRenderer(), true);
        // Passive as well: render calls its process only while the simulation is interactive.
        playerTouchController = world.setSystem(new PlayerTouchController(simulation), true);

        bloom = new Bloom(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The preference is read once here; later changes arrive through setBloomEnabled.
        setBloomEnabled(BluePlanet.preferences.isBloomEnabled());

        // A player and the first wave exist from here on, behind the menus.
        simulation.startNewGame(false);
    }

    public void setBloomEnabled(boolean enabled) {
        bloomEnabled = enabled;
    }

    public void render(float delta) {
        // Set before process so that systems reading the world's delta this frame get the current
        // one.
        world.setDelta(delta);
        // Hands added, changed and deleted entities to the systems.
        world.process();
        if (simulation.isInteractive()) {
            playerTouchController.process();
        }
        // Runs after the controller, so this frame's input is applied in the same update.
        simulation.update(delta);
        // After the simulation, so the camera follows the player's new position rather than last
        // frame's.
        PhysicsSystem.updateCamera(camera, simulation.getPlayer(), cameraDistance);

        if (bloomEnabled) {
            // Clears colour and depth inside the bloom buffer; without bloom, drawing goes to
            // whatever framebuffer is bound.
            bloom.begin();
        }
        skydomeRenderer.render(camera);
        planetRenderer.render(camera);
        SilhouetteRenderer.beginRender(Gdx.graphics.getGL20(), camera);
        asteroidRenderer.render(camera);
        bulletRenderer.render(camera);
        powerupRenderer.render(camera);
        shipRenderer.render(camera);
        // Particles are advanced with delta here, inside the drawing pass.
        simulation.particleSystem.process(camera, delta);
        SilhouetteRenderer.endRender(Gdx.graphics.getGL20());
        if (bloomEnabled) {
            // Draws the buffer to the screen as a full-screen quad, with depth test and face
            // culling turned off.
            bloom.end();
        }
    }

    public void resize(int width, int height) {
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        // Recomputes the projection from the new viewport; the bloom buffer is then rebuilt at the
        // new size, at least one pixel each way.
        camera.update();
        playerTouchController.resize(width, height);
        bloom.resize(width, height);
    }

    public void pause() {
    }

    public void resume() {
        // Only the planet renderer is told about a resume.
        planetRenderer.resume();
    }

    @Override
    public void dispose() {
        // Frees the sky dome, the planet renderer and the bloom buffer, shader and quad.
        skydomeRenderer.dispose();
        planetRenderer.dispose();
        bloom.dispose();
    }
}
