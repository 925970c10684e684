/*
 * Checks single game rules one at a time against a fresh Simulation on the headless libGDX setup.
 * The rules covered are when entities reach the systems, collision dispatch gated by game state,
 * health and weapon arithmetic, wave order with and without the free version, velocity derivation,
 * wait actions and both virtual stick modes. Headless.start runs before each Simulation is built
 * so the Gdx globals are in place. tearDown puts the shared application back into Gdx.app before
 * disposing, because the wave test swaps in a proxy.
 */
package nl.lannevel.blueplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.artemis.Entity;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Health;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.screens.menu.actions.BluePlanetActions;
import nl.lannevel.blueplanet.screens.menu.actions.Wait;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.blueplanet.systems.PhysicsSystem;
import nl.lannevel.blueplanet.systems.PowerupController;
import nl.lannevel.blueplanet.systems.VirtualStick;
import nl.lannevel.blueplanet.wave.BonusWave;
import nl.lannevel.blueplanet.wave.RandomWave;
import nl.lannevel.common.LannevelApplication;
import nl.lannevel.common.utils.Predicate;

public class RulesTest {
	private Simulation simulation;

	@Before
	public void setUp() {
		Headless.start();
		simulation = new Simulation(1);
	}

	@After
	public void tearDown() {
		// Restores the shared application first, so a proxy left by the wave test neither answers
		// later tests nor receives the dispose.
		Gdx.app = Headless.app;
		simulation.dispose();
	}

	@Test
	public void anEntityReachesTheSystemsOnlyAfterWorldProcess() {
		Entity ship = simulation.getFactory().createPlayerShip(1000, 0, 0);
		// addToWorld alone leaves the collision body null; the body appears only after
		// World.process has run the systems, so code that reads it right after adding sees null.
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
		// Takes the simulation and its particle system off the listener list so their reactions to
		// the hit do not run, and the recording listener sees the pickup collisions on their own.
		collisionSystem.unregister(simulation);
		collisionSystem.unregister(simulation.particleSystem);
		final List<String> pickups = new ArrayList<String>();
		collisionSystem.register(new CollisionListener() {
			public void onAsteroidVsAsteroidCollision(Entity a, Entity b, CollisionSystem.Collision c) {
			}

			public void onShipVsAsteroidCollision(Entity a, Entity b, CollisionSystem.Collision c) {
			}

			public void onShipVsPickupCollision(Entity ship, Entity pickup, CollisionSystem.Collision c) {
				// Records the player name and whether the second argument really carries a
				// powerup, so the check also pins down the argument order.
				pickups.add(Components.playerMap.get(ship).name + " " + Components.powerupMap.has(pickup));
			}

			public void onBulletVsAsteroidCollision(Entity a, Entity b, CollisionSystem.Collision c) {
			}
		});

		// The ship and pickup overlap in both runs, yet the non-interactive state produces no call
		// and the interactive state produces exactly one.
		simulation.setCurrentState(BluePlanet.GameState.NonInteractive);
		collisionSystem.process();
		assertEquals(0, pickups.size());

		simulation.setCurrentState(BluePlanet.GameState.Interactive);
		collisionSystem.process();
		assertEquals("[Sera true]", pickups.toString());
	}

	@Test
	public void healthTakesDamageDownToItsLimit() {
		// After any damage, rechargeTimer holds the second constructor argument, here 10;
		// takeDamage returns the points taken, 1 and then the remaining 2.
		Health health = new Health(3, 10f);
		assertEquals(1, health.takeDamage(1));
		assertEquals(10f, health.rechargeTimer, 0);
		assertEquals(2, health.takeDamage(2));
		assertEquals(0, health.getHealth());
		// Past zero the damage counts up to the health left, plus one for the kill.
		Health asteroid = new Health(1, 0f);
		// Worked case: health 1 with 3 damage takes 1 + 1 = 2, and the stored health becomes 1 - 3
		// = -2, so it is not clamped at zero.
		assertEquals(2, asteroid.takeDamage(3));
		assertEquals(-2, asteroid.getHealth());
		// Adding 5 to 0 stops at 3, the maximum given to the constructor.
		health.addHealth(5);
		assertEquals(3, health.getHealth());
	}

	@Test
	public void theWeaponCoolsDownAndRevertsWhenItsAmmoRunsOut() {
		Weapon weapon = new Weapon();
		// The base interval is 0.3 s: after firing at 0.1, a shot is refused at 0.3 and allowed at
		// 0.41, past 0.1 + 0.3 = 0.4.
		assertTrue(weapon.canFire(0.1f));
		weapon.fire(0.1f);
		assertFalse(weapon.canFire(0.3f));
		assertTrue(weapon.canFire(0.41f));
		// Powerup properties add to the base values: damage 1 + 1 = 2 and interval 0.3 - 0.1 =
		// 0.2, with two rounds of ammo.
		weapon.addPowerup(1f, new Weapon.Properties().consumesAmmo(true).ammo(2).damage(1).fireInterval(-0.1f));
		assertEquals(2, weapon.damage());
		assertEquals(0.2f, weapon.fireInterval(), 1e-6);
		// Each shot uses one round; the second empties the ammo, and the weapon falls back to
		// damage 1, interval 0.3 and no ammo use.
		weapon.fire(1f);
		assertEquals(1, weapon.ammo());
		weapon.fire(2f);
		assertFalse(weapon.consumesAmmo());
		assertEquals(1, weapon.damage());
		assertEquals(0.3f, weapon.fireInterval(), 1e-6);
	}

	@Test
	public void wavesStartRandomAndABonusStageFollowsEveryThirdInTheFullVersionOnly() {
		simulation.startNewGame(false);
		assertTrue(simulation.getCurrentWave() instanceof RandomWave);
		assertEquals(1, simulation.getCurrentWaveNumber());
		// Three lives and wave 1: 3 x 1000 + 1 x 1000.
		assertEquals(4000, simulation.getCurrentWave().calculateBonus());
		// Waves 2 and 3 follow in order; the next setup after wave 3 gives a BonusWave that keeps
		// number 3, and the one after it is a normal wave 4.
		simulation.setupNextWave();
		simulation.setupNextWave();
		assertEquals(3, simulation.getCurrentWaveNumber());
		simulation.setupNextWave();
		assertTrue(simulation.getCurrentWave() instanceof BonusWave);
		assertEquals(3, simulation.getCurrentWaveNumber());
		simulation.setupNextWave();
		assertEquals(4, simulation.getCurrentWaveNumber());
		assertFalse(simulation.getCurrentWave() instanceof BonusWave);

		// From here Gdx.app reports the free version: waves 5 and 6 follow, then no bonus wave
		// appears and the number stays at 6.
		Gdx.app = freeVersion();
		simulation.setupNextWave();
		simulation.setupNextWave();
		assertEquals(6, simulation.getCurrentWaveNumber());
		simulation.setupNextWave();
		assertFalse(simulation.getCurrentWave() instanceof BonusWave);
		assertEquals(6, simulation.getCurrentWaveNumber());
	}

	@Test
	public void theTransformVelocityIsThePositionChangeOverTime() {
		Orbit orbit = new Orbit(1000, 0, 0);
		Transform transform = new Transform();
		// Without a delta, updateTransform leaves the velocity at zero; with a delta of 0.5 s the
		// velocity is the position change divided by 0.5, hence the factor 2 in the expected
		// vector.
		PhysicsSystem.updateTransform(transform, orbit);
		assertTrue(transform.velocity.isZero());
		Vector3 old = new Vector3(transform.position);
		orbit.translate(0.01f, 0);
		PhysicsSystem.updateTransform(transform, orbit, 0.5f);
		Vector3 expected = new Vector3(transform.position).sub(old).scl(2);
		assertTrue(transform.velocity + " " + expected, expected.epsilonEquals(transform.velocity, 1e-3f));
	}

	@Test
	public void aWaitEndsOnceItsPredicateHoldsAndItsUpdateAgrees() {
		Predicate<Action> holds = new Predicate<Action>() {
			@Override
			public boolean apply(Action input) {
				return true;
			}
		};
		// act returns true when the wait ends: with a predicate that holds and no second predicate
		// it ends at once, while a second predicate on the Wait that answers false keeps it
		// running.
		assertTrue(BluePlanetActions.waitFor(holds, null).act(0));
		assertFalse(BluePlanetActions.waitFor(holds, new Predicate<Wait>() {
			@Override
			public boolean apply(Wait input) {
				return false;
			}
		}).act(0));
	}

	/** The headless application, saying it is the free version as the Android start does. */
	private static Application freeVersion() {
		// A dynamic proxy over both interfaces: isFreeVersion answers true and every other call
		// goes to the shared headless application with the same arguments.
		return (Application) Proxy.newProxyInstance(RulesTest.class.getClassLoader(),
				new Class<?>[]{Application.class, LannevelApplication.class}, (proxy, method, args) ->
						method.getName().equals("isFreeVersion") ? Boolean.TRUE : method.invoke(Headless.app, args));
	}

	@Test
	public void theFreestyleStickAnchorsAtTheFirstFingerAndHasADeadZone() {
		VirtualStick stick = new VirtualStick(VirtualStick.ControlMode.Freestyle);
		// Pointer 0 anchors the stick at (100, 100) and is taken; a second finger is refused while
		// the first is down.
		assertTrue(stick.touchDown(100, 100, 0));
		assertFalse(stick.touchDown(500, 100, 1));
		// A 30 px drag stays inside the dead zone: the stick is active but the adjusted deflection
		// is 0.
		stick.touchDragged(130, 100, 0);
		assertTrue(stick.isActive());
		assertEquals(0, stick.getAdjustedDeflection(), 0);
		// A drag to x 400 is clamped to x 181, at most 81 px from the anchor at 100, and gives
		// full deflection 1.
		stick.touchDragged(400, 100, 0);
		assertEquals(181, stick.getCurrentLocation().x, 1e-4);
		assertEquals(1, stick.getAdjustedDeflection(), 1e-6);
		assertTrue(stick.touchUp(400, 100, 0));
		assertFalse(stick.isActive());
		// Once released, any pointer can re-anchor the stick at its own touch point.
		assertTrue(stick.touchDown(300, 300, 2));
		assertEquals(300, stick.getStartLocation().x, 0);
	}

	@Test
	public void theClassicStickIsAFixedPad() {
		VirtualStick stick = new VirtualStick(VirtualStick.ControlMode.Classic);
		// The classic pad is fixed at (150, height - 200); a touch far from it is refused.
		assertEquals(150, stick.getStartLocation().x, 0);
		assertEquals(Gdx.graphics.getHeight() - 200, stick.getStartLocation().y, 0);
		assertFalse(stick.touchDown(600, 100, 0));
		// A touch at the pad's x, 60 px from its centre in y, gives a direction with y exactly 1.
		assertTrue(stick.touchDown(150, Gdx.graphics.getHeight() - 140, 0));
		assertEquals(1, stick.getDirection().y, 1e-6);
		// touchUp is taken at any position; afterwards the pad stays classic and accepts a new
		// pointer.
		assertTrue(stick.touchUp(0, 0, 0));
		assertTrue(stick.isClassicMode());
		assertTrue(stick.touchDown(100, Gdx.graphics.getHeight() - 200, 1));
	}
}
