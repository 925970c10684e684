/*
 * Ties an entity to its Bullet physics collision object, shape and mesh data, plus a collision
 * filter fixed at construction.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;
import com.badlogic.gdx.physics.bullet.collision.btBvhTriangleMeshShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.collision.btStridingMeshInterface;

import nl.lannevel.blueplanet.CollisionFilter;

public class CollisionInfo extends Component {
	/** collision object */
	public btCollisionObject body;
	/** collision shape */
	public btCollisionShape shape;
	/** mesh collision shape */
	public btStridingMeshInterface mesh;
	public btBvhTriangleMeshShape childShape;
	public final CollisionFilter collisionFilter;

	/**
	 * Frees only the native body and shape, skipping whichever is null; mesh and childShape are
	 * not disposed by this method.
	 */
	public void delete() {
		if (body != null)
			body.dispose();
		if (shape != null)
			shape.dispose();
	}
	
	public CollisionInfo(CollisionFilter collisionFilter) {
		this.collisionFilter = collisionFilter;
	}
}
