/*
 * Runs a bare Artemis world with TimeToLiveCheck and PoolSystem. Plain entities are deleted when
 * their time runs out; pooled ones are only disabled, and PoolSystem then hands them back to their
 * pool, which the counting pool records.
 */
package nl.lannevel.common.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.artemis.Entity;
import com.artemis.World;
import com.badlogic.gdx.utils.Pool;

import org.junit.Test;

import nl.lannevel.common.components.Components;
import nl.lannevel.common.components.Poolable;
import nl.lannevel.common.components.TimeToLive;
import nl.lannevel.common.utils.Utils;

public class EntitySystemsTest {
	@Test
	public void timeToLiveDeletesPlainEntitiesDisablesPooledOnesAndPoolSystemFreesThem() {
		World world = new World();
		// Fills the common Components mappers for this world before the systems are set, since
		// they read components through them.
		Utils.componentMapper(Components.class, null, world);
		world.setSystem(new TimeToLiveCheck());
		world.setSystem(new PoolSystem());
		world.initialize();
		final int[] freed = {0};
		Pool<Entity> pool = new Pool<Entity>() {
			@Override
			protected Entity newObject() {
				return null;
			}

			@Override
			public void free(Entity entity) {
				freed[0]++;
			}
		};

		Entity plain = world.createEntity();
		plain.addComponent(new TimeToLive(0.5f));
		plain.addToWorld();
		Entity pooled = world.createEntity();
		pooled.addComponent(new TimeToLive(0.5f));
		pooled.addComponent(new Poolable(pool));
		pooled.addToWorld();

		// 0.3 s per step: 0.5 - 0.3 = 0.2 left after one step and below zero after the second;
		// after the third the plain entity is gone and the pooled one only disabled.
		world.setDelta(0.3f);
		world.process();
		assertEquals(0.2f, Components.timeToLiveMap.get(plain).remainingTime, 1e-6);
		world.process();
		world.process();
		assertFalse(plain.isActive());
		assertFalse(pooled.isEnabled());
		assertTrue(pooled.isActive());
		// A disabled entity leaves the pool system, which hands it back to its pool.
		assertEquals(1, freed[0]);
	}
}
