/*
 * Tuning limits for a controlled ship: speeds, acceleration and friction.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;

public class Controls extends Component {
	public float maxSpeed = (float)Math.PI/4f; // 45deg/sec
	public float maxRotationSpeed = 90f; 
	public float maxHeightAdjustmentSpeed = 10f;
	/**
	 * Copies maxSpeed's starting value; changing maxSpeed later does not update it.
	 */
	public float maxAcceleration = maxSpeed;
	public float friction = 0.95f;
}
