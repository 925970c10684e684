/*
 * Shows queued text messages one at a time as a two-line label group that starts fully
 * transparent. A forever action waits until the shared message list has an entry. It then removes
 * the first entry, splits it at newlines and fills both labels, and runs the factory's blink
 * action before waiting again. The list is the caller's own object, so the caller queues messages
 * by adding to it and this group consumes them.
 */
package nl.lannevel.blueplanet.screens.menu;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;

import nl.lannevel.blueplanet.screens.menu.actions.BluePlanetActions;
import nl.lannevel.blueplanet.screens.menu.actions.Wait;
import nl.lannevel.common.utils.Predicate;

public class MessageLabel extends Group {

	private final MenuFactory factory;
	private final List<String> messages;
	private final Label primary;
	private final Label secondary;

	public MessageLabel(final MenuFactory _factory, final List<String> _messages) {
		factory = _factory;
		messages = _messages;

		primary = factory.createMessageLabel("");
		addActor(primary);
		secondary = factory.createSecondaryMessageLabel("");
		addActor(secondary);

		Predicate<Action> waitForMessage = new Predicate<Action>() {
			@Override
			public boolean apply(Action target) {
				// Reads the list reference kept by the constructor, so entries the caller adds
				// later are seen on a following check.
				return !messages.isEmpty();
			}
		};
		Predicate<Wait> updateMessage = new Predicate<Wait>() {
			@Override
			public boolean apply(Wait action) {
				// Removing the entry means each message is shown only once; "Level up\nScore 10"
				// puts "Level up" on primary and "Score 10" on secondary, and any third line is
				// dropped.
				String[] split = messages.remove(0).split("\\n");
				primary.setText(split[0]);
				if (split.length > 1) {
					secondary.setText(split[1]);
				} else {
					// Clearing here keeps a second line from an earlier message from staying under
					// a one-line message.
					secondary.setText("");
				}
				return true;
			}
		};
		addAction(BluePlanetActions.forever(BluePlanetActions.sequence(BluePlanetActions.waitFor(waitForMessage,
				updateMessage), factory.blinkForMessage())));

		setTransform(true);// need to transform when scaling actions
		getColor().a = 0;// initially hidden
	}

}
