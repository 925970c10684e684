package nl.lannevel.blueplanet.components;

import com.artemis.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Orbit extends Component {
	/**
	 * Shared by all orbits and by reset(); changing it changes every orbit's default direction.
	 */
	public static final Vector2 forward = new Vector2(1,0);
	public final Vector2 direction = new Vector2(forward);
	/** distance to the origin */
	private float radius;
	
	/** orientation on the orbit */
	public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
	/**
	 * A single static scratch vector shared by all instances during translate().
	 */
	private static final Vector3 tmpVec3 = new Vector3(0,0,0);
	
	public Orbit(float radius, float x, float y) {
		// The start position is applied as a rotation of x and y radians relative to the forward
		// direction.
		setRadius(radius);
		this.translate(direction, x, y);
	}
	
	public Orbit(Orbit original) {
		set(original);
	}
	
	/**
	 * The radius is left unchanged; only orientation and motion return to their initial values.
	 */
	public void reset() {
		this.direction.set(forward);
		this.rotation.set(0, 0, 0, 1);
		acceleration.set(0, 0);
		velocity.set(0, 0);
		angularVelocity = 0f;
	}
	
	/**
	 * Copies values into this orbit's own vectors, so the two orbits stay independent afterwards.
	 */
	public Orbit set(Orbit original) {
		setRadius(original.getRadius());
		direction.set(original.direction);
		rotation.set(original.rotation);
		acceleration.set(original.acceleration);
		velocity.set(original.velocity);
		angularVelocity = original.angularVelocity;
		return this;
	}
	
	/** acceleration */
	public Vector2 acceleration = new Vector2(0, 0);
	/** velocity */
	public Vector2 velocity = new Vector2(0, 0);
	/** rotational angular_velocity */
	public float angularVelocity = 0;

	/**
	 * rotate around the z-axis
	 * @param rad
	 */
	public void rotate(float rad) {
		// Takes radians, but Vector2.rotate expects degrees: pi/2 becomes 90.
		direction.rotate(MathUtils.radiansToDegrees * rad);
	}
	
	public void accelerate(float amount) {
		addAcceleration(direction.x * amount, direction.y * amount);
	}
	
	public void translate(float x, float y) {
		translate(direction, x, y);
	}
	
	/**
	 * This forward parameter shadows the static field. x rotates about the forward axis and y
	 * about the perpendicular (-forward.y, forward.x, 0). Both are in radians and are converted to
	 * degrees for the quaternion constructor.
	 */
	public void translate(Vector2 forward, float x, float y) {
		// add x,y translation to rotation quaternion
		Vector3 up = new Vector3(-forward.y, forward.x, 0);
		// create quaternion from x,y translation
		Quaternion vertical = new Quaternion(up, MathUtils.radiansToDegrees * y);
		Quaternion horizontal = new Quaternion(tmpVec3.set(forward.x, forward.y, 0), MathUtils.radiansToDegrees * x);
		// mul them together and add
		rotation.mul(horizontal.mul(vertical));
	}
	
	/**
	 * get the angle of the direction in radians
	 * @return
	 */
	public float getAngle() {
		// Vector2.angle returns degrees: 90 becomes pi/2.
		return direction.angle() * MathUtils.degreesToRadians;
	}
	
	/**
	 * get the distance to the origin
	 * @return
	 */
	public float getRadius() {
		return radius;
	}
	
	public void addAcceleration(float x, float y) {
		acceleration.add(x, y);
	}
	
	public void accelerate(Vector2 direction, float amount) {
		acceleration.add(direction.cpy().scl(amount));
	}
	
	public void setRadius(float radius) {
		this.radius = radius;
	}
	
	/**
	 * Set the velocity in the given orientation
	 * @param speed
	 */
	public void setSpeed(float speed) {
		// Speed is scaled along the direction vector: direction (1,0) with speed 2 gives velocity
		// (2,0). The direction is expected to have unit length.
		velocity.set(direction).scl(speed);
	}
	
	/**
	 * Get the speed in the current orientation
	 * @return
	 */
	public float getSpeed() {
		// The magnitude ignores direction and is never negative.
		return velocity.len();
	}
}
