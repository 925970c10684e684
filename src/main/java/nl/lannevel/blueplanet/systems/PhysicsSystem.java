package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.PhysicalProperties;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.Pools;
import nl.lannevel.common.systems.LannevelEntitySystem;
import nl.lannevel.common.utils.Aspects;
import nl.lannevel.common.utils.Utils;

/**
 * Implements the physics around orbit entities.
 * 
 */
public class PhysicsSystem extends LannevelEntitySystem
{
	public PhysicsSystem() {
		super(Aspects.all(Orbit.class, Transform.class, PhysicalProperties.class));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void process(Entity e) {
		Transform transform = Components.transformMap.get(e);
		PhysicalProperties properties = Components.physicalPropertiesMap.get(e);
		Orbit orbit = Components.orbitMap.get(e);
		float delta = world.getDelta();
		
		// Acceleration is limited before it is integrated, and velocity is limited after.
		Utils.clamp(orbit.acceleration, properties.maxAcceleration);
		// scl scales the acceleration in place, which is harmless only because it is cleared
		// below.
		orbit.velocity.add(orbit.acceleration.scl(delta));
		Utils.clamp(orbit.velocity, properties.maxVelocity);
		orbit.translate(Orbit.forward, orbit.velocity.x*delta, orbit.velocity.y*delta);
		orbit.rotate(orbit.angularVelocity*delta);
		// Acceleration lasts one step, so controllers must apply it again every frame.
		orbit.acceleration.set(0,0);
		
		updateTransform(transform, orbit, delta);
	}

	/**
	 * Scratch objects shared by all static methods here; a value left in them does not survive a
	 * later call.
	 */
	private static final Matrix4 tmpRotationMatrix = new Matrix4();
	private static final Vector3 tmpVec3 = new Vector3();

	public static void updateTransform(Transform transform, Orbit orbit)
	{
		// With a delta of 0 the computed velocity is always zero; this only places the transform.
		updateTransform(transform, orbit, 0);
	}
	
	/**
	 * Updates the given transform component to the given orbit configuration,
	 * including its velocity.
	 * 
	 * @param transform
	 * @param orbit
	 */
	public static void updateTransform(Transform transform, Orbit orbit, float delta)
	{
		tmpRotationMatrix.set(orbit.rotation);
		// The old position is saved before it is overwritten, because the velocity is derived from
		// both.
		tmpVec3.set(transform.position);
		transform.position.set(Transform.forward).rot(tmpRotationMatrix).scl(orbit.getRadius());
		
		// New velocity: the change in position over the step.
		transform.velocity.set(transform.position);
		transform.velocity.sub(tmpVec3).scl(delta > 0 ? 1 / delta : 0);
		
		// The orbit angle is in radians, but rotate takes degrees.
		transform.rotation.set(tmpRotationMatrix).rotate(Transform.forward, orbit.getAngle()*MathUtils.radiansToDegrees);
	}
	
	/**
	 * Calculates the world vector given by the orbital (spherical) coordinates.
	 * 
	 * @param orbit The orbit.
	 * @param spherical Spherical coordinates (x --> latitude, y --> longitude)
	 * @param world The resulting vector in world coordinates.
	 */
	public static void toWorldVector(Orbit orbit, Vector2 spherical, Vector3 world)
	{
		tmpRotationMatrix.set(orbit.rotation);
		world.set(spherical.x, spherical.y, 0).rot(tmpRotationMatrix).scl(orbit.getRadius());
	}
	
	/**
	 * Updates the given camera to a view following the given entity. 
	 * To do so the given entity requires an orbit and a transform 
	 * component in addition to the usual components.
	 * @param camera
	 * @param target
	 * @param distance
	 */
	public static void updateCamera(PerspectiveCamera camera, Entity target, float distance)
	{
		Transform transform = Components.transformMap.get(target);
		Orbit orbit = Components.orbitMap.get(target);
	
		tmpRotationMatrix.set(orbit.rotation);
		// Copying the position first keeps the target's own position from being normalized. The
		// camera then sits distance units above the orbit radius, looking at the origin.
		camera.position.set(new Vector3(transform.position)).nor().scl(orbit.getRadius()+distance);
		camera.direction.set(camera.position).scl(-1).nor();
		camera.up.set(Transform.up).rot(tmpRotationMatrix).nor();

		Matrix4 cameraRotation = Pools.Matrix4.obtain().idt();
		
		// This is the rotation matrix to rotate the up and direction vectors in camera space.
		// The rotation speed is based on total speed.
		// The axis of rotation is perpendicular to the velocity vector.
		float angle = orbit.velocity.angle() + 180;
		Vector3 right = Transform.right.cpy();
		tmpRotationMatrix.rotate(Transform.forward, angle);
		right.rot(tmpRotationMatrix);
		// The tilt is 15 degrees per unit of speed, so a speed of 2 tilts the view by 30 degrees.
		cameraRotation.rotate(right, orbit.getSpeed()*15);
		
		// Now rotate the camera up and direction vectors.
		camera.direction.rot(cameraRotation).nor();
		camera.up.rot(cameraRotation).nor();
		
		camera.update();
		// The pooled matrix must be returned on every path, or the pool grows each frame.
		Pools.Matrix4.free(cameraRotation);
	}
}
