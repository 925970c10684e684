package nl.lannevel.common.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.beans.ConstructorProperties;

public class MenuFactory<C extends MenuContext> {
	protected final C context;
	protected final Skin skin;

	@ConstructorProperties({"context", "skin"})
	public MenuFactory(C context, Skin skin) {
		this.context = context;
		this.skin = skin;
	}

	/**
	 * Polled on every act call, so update() should be cheap.
	 */
	public static abstract class Value<T> {
		public abstract T update();
	}

	public <T> Label newValueLabel(String description, Value<T> value) {
		return newValueLabel(description, value, null);
	}

	/**
	 * Creates a new label showing the specified text and value.
	 * 
	 * @param description
	 *            a description of the value. If a '%' marker is in the text, it will be replaced by the current value.
	 * @param value
	 * @param listener
	 *            an input listener or null
	 * @return a new label
	 */
	public <T> Label newValueLabel(final String description, final Value<T> value, InputListener listener) {
		// The description is a String.format pattern, so the value needs a specifier such as %s. A
		// literal percent sign must be written %%.
		Label label = new Label(String.format(description, value.update()), skin) {
			// update() must not return null, because previous.equals is called on this value every
			// frame.
			T previous = value.update();

			@Override
			public void act(float delta) {
				T current = value.update();
				// Text is only reformatted when the value changes. An unchanged value costs one
				// update() and one equals per frame.
				if (!previous.equals(current)) {
					setText(String.format(description, current));
					previous = current;
				}
				// Calling super.act keeps actions on the label running.
				super.act(delta);
			}
		};

		// Without a listener the label is made untouchable, so hits pass through to actors behind
		// it.
		if (listener == null) {
			label.setTouchable(Touchable.disabled);
		} else {
			label.addListener(listener);
		}

		return label;
	}
	
	public <T> Label newLabel(String description) {
		return newLabel(description, null);
	}
	
	public <T> Label newLabel(String description, InputListener listener) {
		Label label = new Label(description, skin);
		
		if (listener == null) {
			label.setTouchable(Touchable.disabled);
		} else {
			label.addListener(listener);
		}
		
		return label;
	}
	
	public Button newMenuButton(String text) {
		return new TextButton(text, skin);
	}
	
	/**
	 * Quit game button.
	 * @return a button that exits the application when clicked
	 */
	public Button newQuitButton() {
		Button button = newMenuButton("Quit");
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		return button;
	}

	public Label newMenuHeader(String text) {
		Label label = new Label(text, skin);
		label.setAlignment(Align.center);
		return label;
	}
}
