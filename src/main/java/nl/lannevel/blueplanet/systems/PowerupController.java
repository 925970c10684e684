/*
 * Decides when powerups appear and moves them out to the play radius. A running spawnChance, read
 * as a chance out of 1000, grows on asteroid kills, pickups and completed stages. It drops to 0 on
 * player death or after a spawn. Asteroid kills and pickups also roll spawn at once; spawn needs a
 * winning roll, an interactive simulation and a free spawn point, then creates the entity and
 * broadcasts a PowerupSpawnEvent. process raises each powerup's orbit radius until it reaches the
 * simulation's orbital radius, and a PowerupPickupEvent marks its spawn point free again.
 */
package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.beans.ConstructorProperties;
import java.util.List;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.SimulationEvent;
import nl.lannevel.blueplanet.SimulationListener;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.Powerup;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.wave.Wave;
import nl.lannevel.common.systems.LannevelEntitySystem;
import nl.lannevel.common.utils.Aspects;
import nl.lannevel.common.utils.Lists;
import nl.lannevel.common.utils.Utils;

/**
 * Controls the spawning of powerups.
 * 
 * 
 */
public class PowerupController extends LannevelEntitySystem implements SimulationListener
{
	private final Simulation simulation;
	/**
	 * Accumulated spawn odds out of 1000; any value of 1000 or more always wins the roll in spawn.
	 */
	private int spawnChance = 0;
	/**
	 * Thirteen fixed points whose isFree flags last for the controller's lifetime; the chosen
	 * point is passed to createPowerup and carried in the spawn event.
	 */
	private final List<SpawnPoint> locations = Lists.newArrayList(
			new SpawnPoint("USA has sent aid!", new Vector2(0.6f, 3)),
			new SpawnPoint("Canada has sent aid!", new Vector2(1.1f, 2.8f)),
			new SpawnPoint("Libya has sent aid!", new Vector2(-1.2f, -1.1f)),
			new SpawnPoint("The Netherlands have sent aid!", new Vector2(1.7f, 3.8f)),
			new SpawnPoint("China has sent aid!", new Vector2(-0.8f, 0.3f)),
			new SpawnPoint("The Russians found some cold war supplies!", new Vector2(-0.9f, -0.3f)),
			new SpawnPoint("Brazil has sent aid!", new Vector2(-0.3f, -2.4f)),
			new SpawnPoint("Spain has sent aid!", new Vector2(-1.65f, -0.85f)),
			new SpawnPoint("India has sent aid!", new Vector2(-0.3f, -0.2f)),
			new SpawnPoint("Japan has sent aid!", new Vector2(-0.9f, 0.7f)),
			new SpawnPoint("Iran has sent aid!", new Vector2(-0.6f, -0.6f)),
			new SpawnPoint("South Africa has sent aid!", new Vector2(0.9f, -1f)),
			new SpawnPoint("Australia has sent aid!", new Vector2(0.6f, 0.7f))
		);
	
	public PowerupController(final Simulation simulation) {
		super(Aspects.all(Powerup.class, Orbit.class, Transform.class));
		this.simulation = simulation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void process(Entity e)
	{
		Orbit orbit = Components.orbitMap.get(e);
		float currentRadius = orbit.getRadius();
		float speed = 100;
		
		// Move the powerup outwards until it reaches the playable radius.
		if (currentRadius < simulation.orbitalRadius)
		{
			// E.g. radius 50 at delta 0.016 gives 51.6; min keeps the last step from overshooting
			// orbitalRadius, after which this branch no longer runs.
			float nextRadius = world.getDelta()*speed + currentRadius;
			orbit.setRadius(Math.min(nextRadius, simulation.orbitalRadius));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onGameStateChange(BluePlanet.GameState newState)
	{
		// Nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStageComplete(Wave completedWave, Wave nextWave)
	{
		// A finished stage adds 10 percent to the odds but does not roll, so the next kill or
		// pickup rolls with the raised value.
		spawnChance += 100;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPlayerDeath(Entity player)
	{
		// Death clears the accumulated odds.
		spawnChance = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAsteroidDestroyed(Entity asteroid, int value, int multiplier)
	{
		// Each kill adds 5 and then rolls; e.g. starting from 0, the fourth kill rolls at 20, a 2%
		// chance.
		spawnChance += 5;
		spawn(spawnChance);
	}
	
	@Override
	public void onPickup(Entity player, Entity item, CollisionSystem.Collision collision)
	{
		// A pickup adds 10 and then rolls with the new total.
		spawnChance += 10;
		spawn(spawnChance);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBulletHit(Entity bullet, Entity target,
			CollisionSystem.Collision collision, int baseValue, int multiplier)
	{
		// nothing.
	}
	
	@Override
	public void onSimulationEvent(SimulationEvent event)
	{
		// Freeing the origin lets getFreeLocation choose that point again.
		if (event instanceof PowerupPickupEvent)
		{
			((PowerupPickupEvent)event).origin.isFree = true;
		}
	}
	
	private SpawnPoint getFreeLocation(List<SpawnPoint> locations)
	{
		SpawnPoint selected = null;
		
		// Sample randomly 3 times.
		int trials = 0;
		// Random draws can repeat a point; every draw counts as a trial whether or not the point
		// is free.
		while (selected == null && trials < 3)
		{
			trials++;
			SpawnPoint drawn = Utils.random(locations);
			if (drawn.isFree)
				selected = drawn;
		}
		
		// Now fall back to a non-random choice for a spawn point that's free.
		if (selected == null)
		{
			// The scan takes the first free point in list order and leaves null when every point
			// is taken.
			for (SpawnPoint l : locations)
			{
				if (l.isFree)
				{
					selected = l;
					break;
				}
			}
		}
		
		return selected;
	}
	
	/**
	 * Spawn a random powerup with a chance of probability (out of 1000).
	 * If no free spawn location can be found no powerup will be spawned.
	 * @param probability
	 */
	public void spawn(int probability)
	{
		// random(1, 1000) is inclusive, so probability p passes with chance p/1000; the simulation
		// must also be interactive.
		if (MathUtils.random(1,1000) <= probability && simulation.isInteractive())
		{
			SpawnPoint location = getFreeLocation(locations);
			if (location != null)
			{
				// Create the entity.
				Entity powerupEntity = simulation.getFactory().createPowerup(location);
				// The entity is added to the world before the event goes out, and the event
				// carries its Powerup component.
				powerupEntity.addToWorld();
				
				// Inform the listeners.
				simulation.handleEvent(new PowerupSpawnEvent(this, location, powerupEntity, Components.powerupMap.get(powerupEntity)));
				
				// The field resets only when a powerup actually spawns; a lost roll or no free
				// point leaves the odds to keep growing.
				spawnChance = 0;
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBulletFired(Entity player, Entity bullet, Weapon weapon)
	{
		// nothing
	}
	
	/**
	 * A powerup location; marked as not free while a powerup spawned there is not picked up.
	 * 
	 */
	public static final class SpawnPoint
	{
		/**
		 * Starts free; getFreeLocation only returns points with this flag set.
		 */
		public boolean isFree = true;
		public final String description;
		public final Vector2 coordinates;
		
		/**
		 * Names the constructor arguments for java.beans tooling.
		 */
		@ConstructorProperties({ "description", "coordinates" })
		public SpawnPoint(String description, Vector2 coordinates) {
			super();
			this.description = description;
			this.coordinates = coordinates;
		}
	}
	
	/**
	 * Event signalling that a powerup has been spawned.
	 * 
	 *
	 */
	public static final class PowerupSpawnEvent implements SimulationEvent
	{
		public final PowerupController source;
		public final SpawnPoint location;
		/**
		 * ParticleSystem reads this entity's Transform to place a burst when the event arrives.
		 */
		public final Entity entity;
		public final Powerup powerup;

		@ConstructorProperties({ "source", "location", "entity", "powerup" })
		public PowerupSpawnEvent(PowerupController source, SpawnPoint location,
				Entity entity, Powerup powerup)
		{
			this.source = source;
			this.location = location;
			this.entity = entity;
			this.powerup = powerup;
		}
	}
	
	/**
	 * An event signalling that a powerup has been picked up.
	 * 
	 *
	 */
	public static final class PowerupPickupEvent implements SimulationEvent
	{
		public final Simulation source;
		public final Entity playerEntity;
		public final Entity powerupEntity;
		public final Powerup powerup;
		/**
		 * The spawn point the powerup came from; onSimulationEvent in this controller frees it.
		 */
		public final SpawnPoint origin;

		@ConstructorProperties({ "source", "playerEntity", "powerupEntity", "powerup", "origin" })
		public PowerupPickupEvent(Simulation source, Entity playerEntity,
				Entity powerupEntity, Powerup powerup, SpawnPoint origin)
		{
			this.source = source;
			this.playerEntity = playerEntity;
			this.powerupEntity = powerupEntity;
			this.powerup = powerup;
			this.origin = origin;
		}
	}
}
