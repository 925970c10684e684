/*
 * Mirrors entities that have a Transform and a CollisionInfo into a Bullet collision world and
 * reports their contacts to registered listeners. When an entity joins, it gets a shape, its body
 * is added with its filter group and mask, and the body's native pointer is mapped back to the
 * entity. Each frame, process copies every transform into its body. Then end runs discrete
 * detection and reports at most one contact per manifold, sorted by filter kind. A single
 * Collision instance is reused for every report, so a listener must copy any values it keeps.
 */
package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btManifoldPoint;
import com.badlogic.gdx.physics.bullet.collision.btPersistentManifold;
import com.badlogic.gdx.physics.bullet.collision.btScaledBvhTriangleMeshShape;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;
import java.util.Map;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.CollisionFilter;
import nl.lannevel.blueplanet.CollisionListener;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.CollisionInfo;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.GraphicResources;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.systems.LannevelEntitySystem;
import nl.lannevel.common.utils.Aspects;
import nl.lannevel.common.utils.Lists;
import nl.lannevel.common.utils.Maps;

public class CollisionSystem extends LannevelEntitySystem implements Disposable {
	/**
	 * This static scratch matrix is shared by all instances and overwritten on every
	 * updateCollisionBody call, so it carries no state between calls.
	 */
	private static Matrix4 tmpWorldTransform = new Matrix4();
	private final Simulation simulation;
	private final btBroadphaseInterface broadphase;
	private final btDefaultCollisionConfiguration collisionConfiguration;
	private final btCollisionDispatcher dispatcher;
	private final btCollisionWorld btWorld;
	private final List<CollisionListener> listeners = Lists.newArrayListWithCapacity(2);
	/**
	 * Each contact overwrites this object before it is passed to the listeners.
	 */
	private final Collision collision = new Collision();
	/**
	 * Keys are native addresses from getCPtr, which is how the bodies of a manifold are resolved
	 * back to entities.
	 */
	private final Map<Long, Entity> pointerToEntityMap = Maps.newHashMap();
	
	public CollisionSystem(Simulation simulation) {
		super(Aspects.all(Transform.class, CollisionInfo.class));
		
		this.simulation = simulation;
		broadphase = new btDbvtBroadphase();
		collisionConfiguration = new btDefaultCollisionConfiguration();
		
		dispatcher = new btCollisionDispatcher(collisionConfiguration);
		btWorld = new btCollisionWorld(dispatcher, broadphase, collisionConfiguration);
	}
	
	public void register(CollisionListener listener) {
		// A duplicate registration is refused and only logged at debug level, so each listener is
		// called once per contact.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		} else {
			Gdx.app.debug("warning", "Unable to add listener,this likely means you forgot to unregister thislistener at some point.");
		}
	}
	
	public void unregister(CollisionListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	protected void inserted(Entity e) {
		CollisionInfo collisionInfo = Components.collisionInfoMap.get(e);
		
		// create a new shape if needed
		if (collisionInfo.shape == null) {
			// Graphic resources are optional here, hence getSafe. A shape already set on the
			// CollisionInfo is kept as it is.
			GraphicResources resources = Components.graphicResourcesMap.getSafe(e);
			
			// check if we try to find the collision mesh for this entity's graphic resources
			if (collisionInfo.mesh == null && resources != null && resources.mesh != null) {
				collisionInfo.mesh = BluePlanet.assets.getCollisionMesh(resources.mesh);
			}
			
			// if we have a mesh, create a triangle mesh shape
			if (collisionInfo.mesh != null) {
				// The scale is uniform from the transform. For asteroids with adjustMesh it is
				// then multiplied component-wise by that vector.
				float scale = Components.transformMap.get(e).getScale();
				Vector3 scaleVector = new Vector3(scale, scale, scale);
				if (resources.adjustMesh != null && Components.asteroidMap.has(e)) {
					scaleVector.mul(resources.adjustMesh);
				}
				collisionInfo.childShape = BluePlanet.assets.getTriangleMeshShape(resources.mesh);
				// The shared triangle shape is wrapped in a scaled shape, so each entity can apply
				// its own scale without a new mesh.
				collisionInfo.shape = new btScaledBvhTriangleMeshShape(collisionInfo.childShape, scaleVector);
				
				// else create a sphere shape
			} else {
				Transform transform = Components.transformMap.get(e);
				// Without a collision mesh, the body is a sphere whose radius equals the
				// transform's scale.
				collisionInfo.shape = new btSphereShape(transform.getScale());
			}
		}
		
		// create the collision body and add it to the world
		collisionInfo.body = new btCollisionObject();
		collisionInfo.body.setCollisionShape(collisionInfo.shape);
		// The body takes the entity's current pose before it joins the world, so its first
		// detection uses the right position.
		updateCollisionBody(e);
		// The map entry is made before the body enters the world, so any manifold that involves
		// this body can be resolved to the entity.
		pointerToEntityMap.put(btCollisionObject.getCPtr(collisionInfo.body), e);
		btWorld.addCollisionObject(collisionInfo.body, collisionInfo.collisionFilter.getGroup(), collisionInfo.collisionFilter.collidesWith());
	}
	
	@Override
	protected void removed(Entity e) {
		CollisionInfo collisionInfo = Components.collisionInfoMap.get(e);
		// The body leaves the world first, then its map entry, and only then is its native data
		// released through delete().
		btWorld.removeCollisionObject(collisionInfo.body);
		pointerToEntityMap.remove(btCollisionObject.getCPtr(collisionInfo.body));
		collisionInfo.delete();
	}
	
	private void updateCollisionBody(Entity e) {
		CollisionInfo info = Components.collisionInfoMap.get(e);
		Transform transform = Components.transformMap.get(e);
		// Setting the matrix from the quaternion leaves zero translation, so trn then puts the
		// position in. Scale stays out of the matrix because the shapes carry their own scale.
		tmpWorldTransform.set(transform.rotation);
		tmpWorldTransform.trn(transform.position);
		info.body.setWorldTransform(tmpWorldTransform);
	}
	
	private void checkCollisions() {
		btWorld.performDiscreteCollisionDetection();
	}
	
	private void handleCollision(btPersistentManifold contactManifold, btManifoldPoint contactPoint) {
		Entity e0 = pointerToEntityMap.get(btCollisionObject.getCPtr(contactManifold.getBody0()));
		Entity e1 = pointerToEntityMap.get(btCollisionObject.getCPtr(contactManifold.getBody1()));
		
		// if one of the elements was removed, quit now
		if (e0 == null || e1 == null) return;
		
		CollisionInfo info0 = Components.collisionInfoMap.get(e0);
		CollisionInfo info1 = Components.collisionInfoMap.get(e1);
		
		// Bullet checks come first, so a bullet touching anything is reported as bullet versus
		// asteroid, with the bullet first. Asteroid pairs come next, and pickup and ship contacts
		// are reported only while interactive. The flag passed to set is true when the first
		// reported entity is body A; for example, e1 reported first gives false.
		if (CollisionFilter.Bullet == info0.collisionFilter) {
			onBulletVsAsteroidCollision(e0, e1, collision.set(contactPoint, true));
		} else if (CollisionFilter.Bullet == info1.collisionFilter) {
			onBulletVsAsteroidCollision(e1, e0, collision.set(contactPoint, false));
		} else if (CollisionFilter.Asteroid == info0.collisionFilter && CollisionFilter.Asteroid == info1.collisionFilter) {
			onAsteroidVsAsteroidCollision(e0, e1, collision.set(contactPoint, true));
		} else if (simulation.isInteractive()) {
			if (CollisionFilter.Pickup == info0.collisionFilter) {
				onShipVsPickupCollision(e1, e0, collision.set(contactPoint, false));
			} else if (CollisionFilter.Pickup == info1.collisionFilter) {
				onShipVsPickupCollision(e0, e1, collision.set(contactPoint, true));
			} else if (CollisionFilter.Ship == info0.collisionFilter) {
				onShipVsAsteroidCollision(e0, e1, collision.set(contactPoint, true));
			} else if (CollisionFilter.Ship == info1.collisionFilter) {
				onShipVsAsteroidCollision(e1, e0, collision.set(contactPoint, false));
			}
		}
	}
	
	private void onAsteroidVsAsteroidCollision(Entity e0, Entity e1, Collision collision) {
		// Each dispatcher calls every listener in registration order with the same Collision
		// object, reading the size once before the loop.
		int i = 0, s = listeners.size();
		while (i < s)
			listeners.get(i++).onAsteroidVsAsteroidCollision(e0, e1, collision);
	}
	
	private void onShipVsAsteroidCollision(Entity e0, Entity e1, Collision collision) {
		int i = 0, s = listeners.size();
		while (i < s)
			listeners.get(i++).onShipVsAsteroidCollision(e0, e1, collision);
	}
	
	private void onBulletVsAsteroidCollision(Entity bullet, Entity asteroid, Collision collision) {
		int i = 0, s = listeners.size();
		while (i < s)
			listeners.get(i++).onBulletVsAsteroidCollision(bullet, asteroid, collision);
	}
	
	private void onShipVsPickupCollision(Entity e0, Entity e1, Collision collision) {
		int i = 0, s = listeners.size();
		while (i < s)
			listeners.get(i++).onShipVsPickupCollision(e0, e1, collision);
	}
	
	private void handleCollisions() {
		// Manifolds reflect the last performDiscreteCollisionDetection, so end must run
		// checkCollisions before this.
		int numManifolds = dispatcher.getNumManifolds();
		for (int i = 0; i < numManifolds; i++) {
			btPersistentManifold contactManifold = dispatcher.getManifoldByIndexInternal(i);
			int numContacts = contactManifold.getNumContacts();
			for (int j = 0; j < numContacts; j++) {
				btManifoldPoint contactPoint = contactManifold.getContactPoint(j);
				// A point counts only when its distance is not zero or above: negative for
				// penetration, and the negated test also accepts NaN. The break limits each
				// manifold to its first such point.
				if (!(contactPoint.getDistance() >= 0)) {
					handleCollision(contactManifold, contactPoint);
					break;
				}
			}
		}
	}
	
	@Override
	protected void process(Entity e) {
		// The transform is copied every frame, so bodies follow entities moved by other systems
		// before end runs detection.
		updateCollisionBody(e);
	}
	
	@Override
	public void end() {
		// check and handle collisions
		checkCollisions();
		handleCollisions();
	}
	
	@Override
	public void dispose() {
		if (btWorld != null) btWorld.dispose();
		if (broadphase != null) broadphase.dispose();
		if (collisionConfiguration != null) collisionConfiguration.dispose();
		if (dispatcher != null) dispatcher.dispose();
		// Bodies still mapped are released through their CollisionInfo after the Bullet objects
		// are disposed, and the map is then emptied.
		for (Entity e : pointerToEntityMap.values()) {
			CollisionInfo collisionInfo = Components.collisionInfoMap.get(e);
			collisionInfo.delete();
		}
		pointerToEntityMap.clear();
	}

	// ----------------------------------------------------------------- //
	//      Nested Types
	// ----------------------------------------------------------------- //

	public static class Collision {
		public final Vector3 worldPos = new Vector3();
		public final Vector3 worldPosOther = new Vector3();
		public final Vector3 normal = new Vector3();
		public final Vector3 normalOther = new Vector3();
		
		/**
		 * AB means the entity reported first is body A: its world position goes to worldPos and
		 * the other body's to worldPosOther. Both normal fields get Bullet's normal on B in either
		 * order.
		 */
		public Collision set(btManifoldPoint contactPoint, boolean AB) {
			if (AB) {
				contactPoint.getNormalWorldOnB(normal);
				contactPoint.getNormalWorldOnB(normalOther);
				contactPoint.getPositionWorldOnA(worldPos);
				contactPoint.getPositionWorldOnB(worldPosOther);
			} else {
				contactPoint.getNormalWorldOnB(normal);
				contactPoint.getNormalWorldOnB(normalOther);
				contactPoint.getPositionWorldOnB(worldPos);
				contactPoint.getPositionWorldOnA(worldPosOther);
			}
			return this;
		}
	}
}
