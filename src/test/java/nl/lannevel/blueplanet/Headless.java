package nl.lannevel.blueplanet;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.physics.bullet.Bullet;

import nl.lannevel.stubs.StubAudio;
import nl.lannevel.stubs.StubGraphics;

/**
 * Runs libGDX without a screen: the headless backend for files, preferences, audio and input, and
 * the stubs for the screen and the GPU.
 */
public class Headless {
	public static HeadlessApplication app;
	public static StubGraphics graphics;
	/** How often the game asked to end; the shared application keeps running for the next test. */
	public static int exits;

	public static void start() {
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// The tests call the game's render themselves.
			config.updatesPerSecond = -1;
			// A folder of its own under the home, so the tests never touch the desktop game's preferences.
			config.preferencesDirectory = ".prefs-tests/";
			app = new HeadlessApplication(new ApplicationAdapter() {
			}, config) {
				@Override
				public void exit() {
					exits++;
				}
			};
			Bullet.init();
		}
		Gdx.app = app;
		graphics = new StubGraphics();
		Gdx.graphics = graphics;
		Gdx.gl = Gdx.gl20 = graphics.gl;
		Gdx.audio = StubAudio.create();
	}
}
