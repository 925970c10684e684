package nl.lannevel.blueplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.artemis.Entity;
import com.badlogic.gdx.math.Vector2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.blueplanet.systems.PowerupController;

public class SimulationWorldTest {
	private Simulation simulation;

	@Before
	public void setUp() {
		Headless.start();
		simulation = new Simulation(1);
	}

	@After
	public void tearDown() {
		simulation.dispose();
	}

	@Test
	public void anEntityReachesTheSystemsOnlyAfterWorldProcess() {
		Entity ship = simulation.getFactory().createPlayerShip(1000, 0, 0);
		ship.addToWorld();
		assertNull(Components.collisionInfoMap.get(ship).body);
		simulation.getArtemisWorld().process();
		assertNotNull(Components.collisionInfoMap.get(ship).body);
	}

	@Test
	public void aShipOverlappingAPickupReachesTheListenerOnlyWhileInteractive() {
		simulation.getFactory().createPlayerShip(800, 0, 0).addToWorld();
		simulation.getFactory().createPowerup(new PowerupController.SpawnPoint("here", new Vector2())).addToWorld();
		simulation.getArtemisWorld().process();

		CollisionSystem collisionSystem = simulation.getArtemisWorld().getSystem(CollisionSystem.class);
		collisionSystem.unregister(simulation);
		collisionSystem.unregister(simulation.particleSystem);
		final List<String> pickups = new ArrayList<String>();
		collisionSystem.register(new CollisionListener() {
			public void onAsteroidVsAsteroidCollision(Entity a, Entity b, CollisionSystem.Collision c) {
			}

			public void onShipVsAsteroidCollision(Entity a, Entity b, CollisionSystem.Collision c) {
			}

			public void onShipVsPickupCollision(Entity ship, Entity pickup, CollisionSystem.Collision c) {
				pickups.add(Components.playerMap.get(ship).name + " " + Components.powerupMap.has(pickup));
			}

			public void onBulletVsAsteroidCollision(Entity a, Entity b, CollisionSystem.Collision c) {
			}
		});

		simulation.setCurrentState(BluePlanet.GameState.NonInteractive);
		collisionSystem.process();
		assertEquals(0, pickups.size());

		simulation.setCurrentState(BluePlanet.GameState.Interactive);
		collisionSystem.process();
		assertEquals("[Sera true]", pickups.toString());
	}
}
