/*
 * Per-entity caps on acceleration and velocity, with class-wide defaults for ships, asteroids and
 * bullets given as fractions of π. The two factory methods build ship and asteroid instances from
 * those defaults; the bullet values have no factory here.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;

public class PhysicalProperties extends Component {

	/**
	 * Ships and asteroids share the π/8 velocity cap, but the ship's acceleration cap is lower:
	 * π/12 against the asteroid's π/8.
	 */
	public static final float MaxShipVelocity = (float)Math.PI/8;
	public static final float MaxShipAcceleration = (float)Math.PI/12;
	public static final float MaxAsteroidVelocity = (float)Math.PI/8;
	public static final float MaxAsteroidAcceleration = (float)Math.PI/8;
	public static final float MaxBulletVelocity = (float)Math.PI*2f/3f;
	public static final float MaxBulletAcceleration = (float)Math.PI*2f/3f;

	public final float maxAcceleration;
	public final float maxVelocity;

	public PhysicalProperties(float maxAcceleration, float maxVelocity) {
		this.maxAcceleration = maxAcceleration;
		this.maxVelocity = maxVelocity;
	}
	
	public static PhysicalProperties createDefaultShipProperties() {
		return new PhysicalProperties(MaxShipAcceleration, MaxShipVelocity);
	}
	
	public static PhysicalProperties createDefaultAsteroidProperties() {
		return new PhysicalProperties(MaxAsteroidAcceleration, MaxAsteroidVelocity);
	}
}
