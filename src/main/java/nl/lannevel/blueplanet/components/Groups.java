package nl.lannevel.blueplanet.components;

/**
 * Group names are plain string keys; each value must stay distinct.
 */
public class Groups {

	// Groups
	/** All pickups */
	public static final String Pickup		= "pickup";
	/** All bullets */
	public static final String Bullets		= "bullets";
	/** Objects that can be targeted by bullets */
	public static final String Targets		= "targets";
	
}
