/*
 * Extends a shared components holder with one static ComponentMapper for each component type of
 * this game, so systems can reach an entity's components through these fields. Nothing in this
 * class assigns them, so each stays null until it is set from outside.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.ComponentMapper;

public class Components extends nl.lannevel.common.components.Components {
	public static ComponentMapper<Asteroid> asteroidMap;
	public static ComponentMapper<Bullet> bulletMap;
	public static ComponentMapper<CollisionInfo> collisionInfoMap;
	public static ComponentMapper<Controls> controlsMap;
	public static ComponentMapper<GraphicResources> graphicResourcesMap;
	public static ComponentMapper<Health> healthMap;
	public static ComponentMapper<Orbit> orbitMap;
	public static ComponentMapper<PhysicalProperties> physicalPropertiesMap;
	public static ComponentMapper<Planet> planetMap;
	public static ComponentMapper<Player> playerMap;
	public static ComponentMapper<Powerup> powerupMap;
	public static ComponentMapper<Transform> transformMap;
	public static ComponentMapper<Weapon> weaponMap;
}
