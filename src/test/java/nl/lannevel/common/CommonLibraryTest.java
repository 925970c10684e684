/*
 * Exercises the common library's helpers without a game. The tests cover Parallel's output, errors
 * and interrupts, Toggle's delegation to a parent, Container's bounds and equality, and
 * InputDuplicator passing each event on.
 */
package nl.lannevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.InputAdapter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import nl.lannevel.common.utils.Container;
import nl.lannevel.common.utils.Parallel;

public class CommonLibraryTest {
	@Test
	public void parallelMainPrintsTheLettersOnceForEachLoop() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Parallel.main prints from several threads, so the output is captured and its tokens
		// sorted before comparing; the finally block restores System.out even on failure.
		System.setOut(new PrintStream(printed, true));
		try {
			Parallel.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] letters = printed.toString().trim().split("\\s+");
		Arrays.sort(letters);
		assertEquals("[a, a, b, b, c, c, d, d, e, e, f, f, g, g]", Arrays.toString(letters));
	}

	@Test
	public void aFailingOrInterruptedLoopReachesTheCaller() {
		Parallel.LoopBody<String> failing = new Parallel.LoopBody<String>() {
			@Override
			public void run(String item) {
				throw new IllegalStateException(item);
			}
		};
		try {
			// An exception from the body reaches the caller as a RuntimeException with the
			// original as its cause.
			Parallel.forEach(Arrays.asList("a", "b"), failing);
			fail("the body's failure");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
		// With the calling thread already interrupted, forEach throws and leaves the flag set;
		// Thread.interrupted both checks and clears it so later tests do not inherit it.
		Thread.currentThread().interrupt();
		try {
			Parallel.forEach(Arrays.asList("a"), failing);
			fail("the interrupt");
		} catch (RuntimeException e) {
			assertTrue(Thread.interrupted());
		}
	}

	@Test
	public void aToggleWithAParentSwitchesTheParentOnly() {
		Toggle parent = new Toggle(null);
		parent.toggle();
		assertFalse(parent.isEnabled());
		Toggle child = new Toggle(parent);
		// Enable and toggle on a child act on its parent; the child itself stays enabled.
		child.enable();
		assertTrue(parent.isEnabled());
		child.toggle();
		assertFalse(parent.isEnabled());
		assertTrue(child.isEnabled());
	}

	@Test
	public void aContainerKeepsItsCurrentWithinZeroAndMax() {
		// Container(100) starts full; removing 120 stops at 0, adding 80 then lowering the max to
		// 50 cuts current to 50, and 25 of 50 is 0.5. Equality and hashCode follow both current
		// and max.
		Container container = new Container(100);
		assertTrue(container.isFull());
		container.remove(120);
		assertTrue(container.isEmpty());
		container.add(80);
		container.setMax(50);
		assertEquals(50, container.getCurrent(), 0);
		container.setCurrent(25);
		assertEquals(0.5f, container.getPercentage(), 0);
		assertEquals(new Container(25, 50), container);
		assertEquals(new Container(25, 50).hashCode(), container.hashCode());
		assertNotEquals(new Container(25, 60), container);
	}

	@Test
	public void theInputDuplicatorHandsEveryEventToEveryProcessor() {
		final int[] calls = new int[2];
		InputDuplicator duplicator = new InputDuplicator();
		duplicator.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				calls[0]++;
				return true;
			}
		});
		duplicator.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				calls[1]++;
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				calls[1] += 10;
				return false;
			}
		});
		// Both processors get keyDown; the result is true here because the first returned true.
		// scrolled reaches the default first one and the second, which adds 10, and both return
		// false.
		assertTrue(duplicator.keyDown(1));
		assertEquals("[1, 1]", Arrays.toString(calls));
		assertFalse(duplicator.scrolled(0, 1));
		assertEquals(11, calls[1]);
	}
}
