/*
 * Builds Artemis entities for the planet, the player ship, bullets, asteroids and powerup pickups
 * by creating an entity in the simulation's world and attaching freshly built components. Each
 * orbiting entity gets an Orbit, and its Transform is placed from that orbit by
 * PhysicsSystem.updateTransform before the scale is set. Collision shapes, where given, are sized
 * from the same scale as the Transform, so hit volume tracks drawn size. Bullets, asteroids and
 * pickups are tagged in the groups "bullets", "targets" and "pickup" through one shared
 * GroupManager.
 */
package nl.lannevel.blueplanet;

import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;

import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Bullet;
import nl.lannevel.blueplanet.components.CollisionInfo;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Controls;
import nl.lannevel.blueplanet.components.GraphicResources;
import nl.lannevel.blueplanet.components.Health;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.PhysicalProperties;
import nl.lannevel.blueplanet.components.Planet;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.blueplanet.components.Powerup;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.systems.PhysicsSystem;
import nl.lannevel.blueplanet.systems.PowerupController;
import nl.lannevel.common.LannevelApplication;
import nl.lannevel.common.components.TimeToLive;

/**
 * Builds entities from components.
 */
public class EntityFactory {
    private final Simulation simulation;
    /**
     * Looked up once at construction and reused by every method that tags an entity with a group.
     */
    private final GroupManager groupManager;

    public EntityFactory(Simulation simulation) {
        this.simulation = simulation;
        this.groupManager = simulation.getArtemisWorld().getManager(GroupManager.class);
    }

    /**
     * Gives the planet only a Transform scaled by the radius and a Planet marker, with no orbit,
     * graphics or collision components.
     */
    public Entity createPlanet(float radius) {
        Entity e = simulation.getArtemisWorld().createEntity();
        Transform transform = new Transform();
        e.addComponent(transform.setScale(radius));
        e.addComponent(new Planet());
        return e;
    }

    /**
     * The ship scale of 30 also serves as the collision sphere's radius, and the mesh is turned 90
     * degrees about X and then 180 about Y before drawing.
     */
    public Entity createPlayerShip(float orbitalRadius, float azimuth, float inclination) {
        Entity e = simulation.getArtemisWorld().createEntity();
        Orbit orbit = new Orbit(orbitalRadius, azimuth, inclination);
        Transform transform = new Transform();
        // Position comes from the orbit first; setScale then returns the same Transform so it can
        // be added in one call.
        PhysicsSystem.updateTransform(transform, orbit);
        e.addComponent(orbit);
        float scale = 30f;
        e.addComponent(transform.setScale(scale));
        Matrix4 adjustMesh = new Matrix4();
        adjustMesh.rotate(Vector3.X, 90f);
        adjustMesh.rotate(Vector3.Y, 180f);
        GraphicResources graphicResources = new GraphicResources("data/models/ship.obj", adjustMesh);
        e.addComponent(graphicResources);
        e.addComponent(new Player("Sera"));
        e.addComponent(new Controls());
        e.addComponent(new Weapon());
        e.addComponent(new Health(3, 10f));
        CollisionInfo collisionInfo = new CollisionInfo(CollisionFilter.Ship);
        collisionInfo.shape = new btSphereShape(scale);
        e.addComponent(collisionInfo);
        e.addComponent(PhysicalProperties.createDefaultShipProperties());
        return e;
    }

    /**
     * The player entity must carry Orbit and Transform components, since both are read through the
     * Components mappers and copied as the bullet's starting state.
     */
    public Entity createBullet(Entity player, Weapon weapon) {
        Entity e = simulation.getArtemisWorld().createEntity();
        Orbit orbit = new Orbit(Components.orbitMap.get(player));
        // cpy keeps the direction vector itself unscaled while adding a velocity of -PI2/12, about
        // -0.52, along it.
        orbit.velocity.add(orbit.direction.cpy().scl(-1 / 12f * MathUtils.PI2));
        orbit.translate(-0.025f, 0f);
        Transform transform = new Transform(Components.transformMap.get(player));
        PhysicsSystem.updateTransform(transform, orbit);
        // Bullet size grows with damage but is capped at 9: damage 1 gives 6, and damage 4 or more
        // gives 9.
        float scale = Math.min(weapon.damage() + 5f, 9f);
        e.addComponent(orbit);
        e.addComponent(transform.setScale(scale));
        GraphicResources graphicResources = new GraphicResources("cube");
        e.addComponent(graphicResources);
        CollisionInfo collisionInfo = new CollisionInfo(CollisionFilter.Bullet);
        collisionInfo.shape = new btBoxShape(new Vector3(scale, scale, scale));
        e.addComponent(collisionInfo);
        e.addComponent(new Bullet(weapon.damage()));
        e.addComponent(new TimeToLive(weapon.bulletTimeToLive()));
        // Acceleration and velocity come from the weapon, so weapon powerups change how bullets
        // move.
        e.addComponent(new PhysicalProperties(weapon.bulletAcceleration(), weapon.bulletVelocity()));
        groupManager.add(e, "bullets");
        return e;
    }

    /**
     * MathUtils.random(4, 15) yields an integer size from 4 to 15 inclusive; azimuth and
     * inclination are uniform over 0 to 2π.
     */
    public Entity createAsteroid(float orbitalRadius) {
        return createAsteroid(MathUtils.round(MathUtils.random(4, 15)),
                orbitalRadius,
                MathUtils.random(0f, MathUtils.PI2),
                MathUtils.random(0f, MathUtils.PI2));
    }

    /**
     * Note the argument order: this overload takes the radius first, while the four-argument one
     * takes size first.
     */
    public Entity createAsteroid(float orbitalRadius, float size) {
        return createAsteroid(size, orbitalRadius,
                MathUtils.random(0f, MathUtils.PI2),
                MathUtils.random(0f, MathUtils.PI2));
    }

    public Entity createAsteroid(float size, float orbitalRadius, float azimuth, float inclination) {
        Entity e = simulation.getArtemisWorld().createEntity();
        Orbit orbit = new Orbit(orbitalRadius, azimuth, inclination);
        // Both orbital velocity components fall in [0, 0.1π] and the spin in [0, 0.2π], so each
        // asteroid drifts and turns differently.
        orbit.velocity.set(MathUtils.random(0f, 0.05f * MathUtils.PI2),
                MathUtils.random(0f, 0.05f * MathUtils.PI2));
        orbit.angularVelocity = MathUtils.random(0f, 0.1f * MathUtils.PI2);
        Transform transform = new Transform().setScale(size);
        PhysicsSystem.updateTransform(transform, orbit);
        e.addComponent(orbit);
        e.addComponent(transform);
        // Health is size / 3 clamped to 1..3 and truncated: size 4 gives 1, size 7 gives 2, size 9
        // or more gives 3.
        e.addComponent(new Health((int) MathUtils.clamp(size / 3f, 1f, 3f), 0f));
        // The cast binds to size alone, so a size of 7.8 becomes 7 and then 700.
        e.addComponent(new Asteroid((int) size * 100, MathUtils.random(30f, 240f)));
        GraphicResources graphicResources = new GraphicResources("data/models/asteroid.obj");
        e.addComponent(graphicResources);
        // Unlike the ship, bullet and pickup, no shape is assigned here.
        CollisionInfo collisionInfo = new CollisionInfo(CollisionFilter.Asteroid);
        e.addComponent(collisionInfo);
        e.addComponent(PhysicalProperties.createDefaultAsteroidProperties());
        groupManager.add(e, "targets");
        return e;
    }

    /**
     * Each powerup helper grants 50 ammo that is consumed as it fires and changes one weapon
     * property through the Weapon.Properties builder.
     */
    private Powerup createWeaponReduceFireIntervalPowerup(PowerupController.SpawnPoint origin) {
        Weapon.Properties properties = new Weapon.Properties().consumesAmmo(true).ammo(50).fireInterval(-0.1f);
        return new Powerup(properties, origin, "Shoot faster!");
    }

    private Powerup createWeaponDamagePowerup(PowerupController.SpawnPoint origin) {
        Weapon.Properties properties = new Weapon.Properties().consumesAmmo(true).ammo(50).damage(1);
        return new Powerup(properties, origin, "Extra damage!");
    }

    private Powerup createWeaponRangePowerup(PowerupController.SpawnPoint origin) {
        Weapon.Properties properties = new Weapon.Properties().consumesAmmo(true).ammo(50).bulletTimeToLive(1f);
        return new Powerup(properties, origin, "Extra range!");
    }

    private Powerup createWeaponSpeedIncreasePowerup(PowerupController.SpawnPoint origin) {
        Weapon.Properties properties = new Weapon.Properties().consumesAmmo(true).ammo(50)
                .bulletVelocity(MathUtils.PI2/3).bulletAcceleration(MathUtils.PI2/3);
        return new Powerup(properties, origin, "Faster bullets!");
    }
    
    /**
     * Outside a LannevelApplication this counts as the full version, so every powerup can appear.
     */
    private boolean isFreeVersion() {
        if (Gdx.app instanceof LannevelApplication) {
            return ((LannevelApplication)Gdx.app).isFreeVersion();
        }
        return false;
    }

    /**
     * select runs 1 to 6 inclusive: 1 gives faster firing, 2 range, 3 bullet speed, and any other
     * value damage. In the free version 2 and 3 also fall through to damage, raising its chance
     * from 3/6 to 5/6.
     */
    private Powerup createRandomPowerup(PowerupController.SpawnPoint origin) {
        Powerup powerup;
        int select = MathUtils.random(1, 6);
        if (select == 1) {
            powerup = createWeaponReduceFireIntervalPowerup(origin);
        } else if (select == 2 && ! isFreeVersion()) {
            powerup = createWeaponRangePowerup(origin);
        } else if (select == 3 && ! isFreeVersion()) {
            powerup = createWeaponSpeedIncreasePowerup(origin);
        } else {
            powerup = createWeaponDamagePowerup(origin);
        }
        return powerup;
    }

    public Entity createPowerup(PowerupController.SpawnPoint origin) {
        // Using the planet's radius puts the pickup at the planet surface distance.
        final float radius = simulation.planetRadius;
        final float x = origin.coordinates.x;
        final float y = origin.coordinates.y;
        Entity e = simulation.getArtemisWorld().createEntity();
        // The spawn point's x and y serve as the azimuth and inclination, matching the Orbit
        // constructor used for asteroids.
        Orbit orbit = new Orbit(radius, x, y);
        // A fixed angular velocity of 1.0 keeps every pickup spinning.
        orbit.angularVelocity = 1.0f;
        Transform transform = new Transform();
        PhysicsSystem.updateTransform(transform, orbit);
        float scale = 25f;
        e.addComponent(orbit);
        e.addComponent(transform.setScale(scale));
        GraphicResources graphicResources = new GraphicResources("cube");
        e.addComponent(graphicResources);
        CollisionInfo collisionInfo = new CollisionInfo(CollisionFilter.Pickup);
        collisionInfo.shape = new btBoxShape(new Vector3(scale, scale, scale));
        e.addComponent(collisionInfo);
        e.addComponent(createRandomPowerup(origin));
        // By the argument order used for bullets, this sets an acceleration of π/36 and a velocity
        // of π/24.
        e.addComponent(new PhysicalProperties(MathUtils.PI/36f, MathUtils.PI/24f));
        groupManager.add(e, "pickup");
        return e;
    }
}
