/*
 * Callbacks for the four collision pairs, with the argument order fixed by kind, such as ship
 * before asteroid or bullet before asteroid.
 */
package nl.lannevel.blueplanet;

import com.artemis.Entity;

import nl.lannevel.blueplanet.systems.CollisionSystem;

public interface CollisionListener {
    public void onAsteroidVsAsteroidCollision(Entity asteroid1, Entity asteroid2, CollisionSystem.Collision collision);
    public void onShipVsAsteroidCollision(Entity shipEntity, Entity asteroidEntity, CollisionSystem.Collision collision);
    public void onShipVsPickupCollision(Entity shipEntity, Entity pickupEntity, CollisionSystem.Collision collision);
    public void onBulletVsAsteroidCollision(Entity bulletEntity, Entity asteroidEntity, CollisionSystem.Collision collision);
}
