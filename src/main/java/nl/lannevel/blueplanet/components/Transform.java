/*
 * Stores an entity's 3D position, velocity, rotation matrix and scale, each held in its own
 * vector, matrix or float. The static axis constants point at libGDX's shared unit vectors rather
 * than holding copies.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Transform extends Component {

	public static final Vector3 forward = Vector3.Z;
	public static final Vector3 up = Vector3.Y;
	public static final Vector3 right = Vector3.X;
	
	/** positional location in 3d space */
	public final Vector3 position = new Vector3(0, 0, 0);
	/** velocity delta */
	public final Vector3 velocity = new Vector3(0, 0, 0);
	/** rotation transform */
	public final Matrix4 rotation = new Matrix4();
	/** scaling */
	private float scale;
	
	/**
	 * Leaves scale at 0 until setScale is called.
	 */
	public Transform() {}
	
	/**
	 * Copies values into this instance's own vectors and matrix, so later changes to original do
	 * not reach it.
	 */
	public Transform(Transform original) {
		position.set(original.position);
		rotation.set(original.rotation);
		velocity.set(original.velocity);
		setScale(original.getScale());
	}
	
	@Override
	public String toString() {
		return "Transform [position=" + position + ", rotation=" + rotation + "]";
	}

	public float getScale() {
		return scale;
	}

	public Transform setScale(float scale) {
		this.scale = scale;
		return this;
	}
	
}
