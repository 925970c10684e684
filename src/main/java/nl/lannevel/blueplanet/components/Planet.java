/*
 * Holds only constant earth texture paths, each built from one resolution suffix and file
 * extension.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;

public class Planet extends Component {

	private static final String full_resolution = "2048x1024";
	private static final String extension = ".jpg";

	// earth textures
	public static final String dayTextureFilename = "data/textures/EarthMapAtmos_" + full_resolution + extension;
	/**
	 * Concatenation gives data/textures/earth_lights_2048x1024.jpg here.
	 */
	public static final String nightTextureFilename = "data/textures/earth_lights_" + full_resolution + extension;
	public static final String cloudAndGlossMapFilename = "data/textures/EarthCloudsGloss_" + full_resolution + extension;
	
}
