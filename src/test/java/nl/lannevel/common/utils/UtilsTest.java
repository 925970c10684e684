/*
 * Checks a few Utils helpers: filling component mappers, index lookup, vector clamping and random
 * picks from a list.
 */
package nl.lannevel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.artemis.World;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import java.util.List;

import nl.lannevel.blueplanet.components.Components;

public class UtilsTest {
	@Test
	public void componentMapperFillsTheGameAndCommonComponents() {
		// Passing the game's Components class fills its own mappers and the common ones, which are
		// read here through both classes.
		Utils.componentMapper(Components.class, null, new World());
		assertNotNull(Components.weaponMap);
		assertNotNull(Components.timeToLiveMap);
		assertNotNull(nl.lannevel.common.components.Components.poolableMap);
	}

	@Test
	public void findGivesTheIndexOrMinusOne() {
		String[] names = {"a", "b", null};
		assertEquals(1, Utils.find(names, "b"));
		// find matches null as well, giving index 2.
		assertEquals(2, Utils.find(names, null));
		assertEquals(-1, Utils.find(names, "c"));
	}

	@Test
	public void clampLimitsTheLengthAndKeepsTheDirection() {
		// (30, 40) has length 50; clamping to 5 scales it by 0.1 to (3, 4), while a vector already
		// shorter than 5 is left as is.
		Vector2 v = Utils.clamp(new Vector2(30, 40), 5);
		assertEquals(3, v.x, 1e-4);
		assertEquals(4, v.y, 1e-4);
		assertEquals(1, Utils.clamp(new Vector2(1, 0), 5).x, 0);
	}

	@Test
	public void randomPicksEveryElement() {
		List<String> list = Lists.newArrayList("a", "b");
		boolean a = false, b = false;
		// A hundred draws from two elements; missing one of them has chance 2 x 0.5^100.
		for (int i = 0; i < 100; i++) {
			String s = Utils.random(list);
			a |= s.equals("a");
			b |= s.equals("b");
		}
		assertTrue(a && b);
	}
}
