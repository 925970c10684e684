package nl.lannevel.blueplanet.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

/**
 * A point moving in world space. Its colour's alpha fades by decayRate per second.
 */
public class Particle {
	public final Vector3 pos = new Vector3();
	public final Vector3 velocity = new Vector3();
	public final Color color = new Color(Color.WHITE);
	public float decayRate = 1f;
	public boolean isActive = false;

	/**
	 * Copies the prototype's position, velocity, colour and decay rate, and makes this particle
	 * live.
	 */
	public void activate(Particle prototype) {
		pos.set(prototype.pos);
		velocity.set(prototype.velocity);
		color.set(prototype.color);
		decayRate = prototype.decayRate;
		isActive = true;
	}
}
