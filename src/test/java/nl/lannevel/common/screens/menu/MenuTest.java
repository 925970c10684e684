/*
 * Tests the menu framework on the headless setup with a minimal skin. A logging SubMenu records
 * enter and leave events, so the tests can check the order in which MenuContext switches menus,
 * handles the back keys and re-enters a menu on resize. A value label built by MenuFactory is
 * checked for refreshing its text and for passing touches through.
 */
package nl.lannevel.common.screens.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import nl.lannevel.blueplanet.Headless;

public class MenuTest {
	private final List<String> events = new ArrayList<String>();
	private MenuContext context;
	private MenuFactory<MenuContext> factory;

	/**
	 * Logs each enter and leave, and decides per instance whether the back key is caught.
	 */
	private class TestMenu extends SubMenu<MenuContext, MenuFactory<MenuContext>> {
		private final String name;
		private final boolean catchBack;

		TestMenu(String name, boolean catchBack) {
			super(MenuTest.this.context, MenuTest.this.factory);
			this.name = name;
			this.catchBack = catchBack;
		}

		@Override
		public void onEnter(Menu previousMenu) {
			super.onEnter(previousMenu);
			events.add("enter " + name);
		}

		@Override
		public void onLeave() {
			super.onLeave();
			events.add("leave " + name);
		}

		@Override
		public boolean isCatchBackKey() {
			return catchBack;
		}
	}

	@Before
	public void setUp() {
		Headless.start();
		context = new MenuContext() {
		};
		Skin skin = new Skin();
		// The factory's labels need a default LabelStyle in the skin.
		skin.add("default", new Label.LabelStyle(new BitmapFont(), null));
		factory = new MenuFactory<MenuContext>(context, skin);
	}

	@After
	public void tearDown() {
		context.dispose();
	}

	@Test
	public void theContextLeavesTheOldMenuEntersTheNewAndGoesBack() {
		TestMenu first = new TestMenu("first", false);
		TestMenu second = new TestMenu("second", true);
		context.setMenu(first);
		context.setMenu(second);
		// setMenu leaves the current menu before entering the next one.
		assertEquals("[enter first, leave first, enter second]", events.toString());
		// The outgoing menu's actor stays on the stage until acting removes it; after a render and
		// two 1 s steps only one is left.
		assertEquals(2, context.getStage().getActors().size);
		context.render();
		context.getStage().act(1f);
		context.getStage().act(1f);
		assertEquals(1, context.getStage().getActors().size);

		// The second menu catches back and returns to the first; the first lets back through.
		assertTrue(context.keyDown(Input.Keys.BACK));
		assertSame(first, context.getMenu());
		// Because the first menu does not catch it, ESCAPE returns false and the menu stays the
		// same.
		assertFalse(context.keyDown(Input.Keys.ESCAPE));
		assertSame(first, context.getMenu());

		// A resize re-enters the same menu at the new size.
		events.clear();
		context.resize(400, 300);
		assertEquals("[leave first, enter first]", events.toString());
		assertEquals(400, context.getStage().getWidth(), 0);
	}

	@Test
	public void aValueLabelFollowsItsValueAndPassesTouchesThrough() {
		final int[] value = {1};
		Label label = factory.newValueLabel("Lives %d", new MenuFactory.Value<Integer>() {
			@Override
			public Integer update() {
				return value[0];
			}
		});
		// The label formats the Value's update result with the pattern and refreshes it on act;
		// being untouchable lets touches reach what lies below.
		assertEquals("Lives 1", label.getText().toString());
		value[0] = 2;
		label.act(0.1f);
		assertEquals("Lives 2", label.getText().toString());
		assertEquals(Touchable.disabled, label.getTouchable());
		// Align value 1 is libGDX's Align.center.
		assertEquals(1, factory.newMenuHeader("Title").getLabelAlign());
	}
}
