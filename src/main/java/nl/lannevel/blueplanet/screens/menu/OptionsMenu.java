/*
 * Builds the options screen as one table of rows that is vertically centred and added to the
 * state's group. Debug-only rows come first, then bloom, volume sliders, control mode, a support
 * button and a return button. The default factory, passed to the superclass, makes the option
 * rows. The second factory makes the two buttons. Preferences are flushed on leave only when
 * dirty, and this state reports that it catches the back key.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.screens.menu.fsm.GameMenuState;
import nl.lannevel.blueplanet.systems.VirtualJoystickController;
import nl.lannevel.blueplanet.systems.VirtualStick;
import nl.lannevel.common.PreferenceSetting;
import nl.lannevel.common.screens.menu.Menu;
import nl.lannevel.common.utils.Utils;

public class OptionsMenu extends GameMenuState {

	private final MenuFactory factoryNice;

	public OptionsMenu(final GameMenu context, final MenuFactory factoryNice, final MenuFactory factoryDefault) {
		super("Options", context, factoryDefault);
		this.factoryNice = factoryNice;
	}

	@Override
	public void onEnter(Menu previousState) {
		super.onEnter(previousState);

		float scale = 1;
		// Option widgets are drawn at double scale only on Android with a stage of at least 400 by
		// 480.
		if (Utils.isAndroid() && context.getStage().getWidth() >= 400 && context.getStage().getHeight() >= 480) {
			scale = 2;
		}

		// first option is at top
		Table table = factory.table("options");
		// options for developer mode
		if (BluePlanet.preferences.isDebugEnabled()) {
			table.row();
			factory.addBooleanOption(table, scale, "VSync", new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The cast assumes addBooleanOption attaches this listener to a CheckBox; any
					// other actor type would throw ClassCastException.
					CheckBox box = (CheckBox) event.getListenerActor();
					Gdx.graphics.setVSync(box.isChecked());
				}
			});
			table.row();
			// Passes no listener of its own, so this row triggers no immediate action from this
			// class; the SoundFX slider below does the same.
			factory.addBooleanOption(table, scale, "Debug", null);
		}
		table.row();
		factory.addBooleanOption(table, scale, "Bloom", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CheckBox box = (CheckBox) event.getListenerActor();
				BluePlanet.screen.setBloomEnabled(box.isChecked());
			}
		});
		table.row();
		factory.addSliderOption(table, scale, "Music volume", new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Slider slider = (Slider) event.getListenerActor();
				BluePlanet.assets.updateMusic(slider.getValue());
			}
		});
		table.row();
		factory.addSliderOption(table, scale, "SoundFX volume", null);
		table.row();
		factory.addDropDownOption(table, scale, "Controls", VirtualStick.ControlMode.values(), BluePlanet.preferences.getControlMode(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				SelectBox box = (SelectBox) event.getListenerActor();
				// The selected item must be a PreferenceSetting; its name is mapped back to a
				// control mode through the preferences before the shared stick is switched.
				VirtualJoystickController.stick.setControlMode(BluePlanet.preferences.asControlMode(((PreferenceSetting) box.getSelected()).getName()));
			}
		});
		table.row();
		TextButton supportButton = factoryNice.createSupportButton();
		// Spans three columns and stretches only horizontally, so the button fills the row width
		// without changing the row height.
		table.add(supportButton).center().fill(true, false).colspan(3);
		
		// last row is return button
		table.row();
		TextButton returnButton = factoryNice.createReturnButton(context);
		table.add(returnButton).center().fill(true, false).colspan(3).height(returnButton.getHeight());

		// Packing first gives the table its real size, which the offset below depends on.
		table.pack();

		// center horizontally
		final float tableHalfHeight = (table.getHeight() * table.getScaleY()) / 2f;
		factory.positionFromCenter(table, 0, -tableHalfHeight);

		group.addActor(table);
	}

	@Override
	public void onLeave() {
		// Writes only when something changed, so leaving without edits does no flush.
		if (BluePlanet.preferences.isDirty()) {
			BluePlanet.preferences.flush();
		}
		super.onLeave();
	}

	@Override
	public boolean isCatchBackKey() {
		return true;
	}
}
