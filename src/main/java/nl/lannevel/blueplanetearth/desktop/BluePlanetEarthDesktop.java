package nl.lannevel.blueplanetearth.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import nl.lannevel.blueplanet.BluePlanet;

/**
 * Desktop entry point: runs the game in a window. It is no LannevelApplication, so the game sees
 * the full version.
 */
public class BluePlanetEarthDesktop {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
		cfg.setTitle("Blue Planet: Earth");
		cfg.setWindowedMode(800, 480);
		new Lwjgl3Application(new BluePlanet(), cfg);
	}
}
