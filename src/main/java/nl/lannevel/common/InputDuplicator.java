/*
 * Broadcasts each input event to every added processor in order, unlike InputMultiplexer, which
 * stops at the first processor that returns true. Each handler ORs the results together, so the
 * return value is true if at least one processor handled the event, and false when no processors
 * are added. The same loop is repeated for every event type, so a new override must follow the
 * same pattern to keep the broadcast behaviour.
 */
package nl.lannevel.common;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

// Lifts an {@link com.badlogic.gdx.InputProcessor} method call to all added processors.
public class InputDuplicator extends InputMultiplexer {
    @Override
    public boolean keyDown (int keycode) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).keyDown(keycode) ;
        return eventCaught;
    }

    @Override
    public boolean keyUp (int keycode) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).keyUp(keycode);
        return eventCaught;
    }

    @Override
    public boolean keyTyped (char character) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).keyTyped(character);
        return eventCaught;
    }

    @Override
    public boolean touchDown (int x, int y, int pointer, int button) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).touchDown(x, y, pointer, button);
        return eventCaught;
    }

    @Override
    public boolean touchUp (int x, int y, int pointer, int button) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).touchUp(x, y, pointer, button);
        return eventCaught;
    }

    @Override
    public boolean touchDragged (int x, int y, int pointer) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).touchDragged(x, y, pointer);
        return eventCaught;
    }

    @Override
    public boolean mouseMoved (int screenX, int screenY) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).mouseMoved(screenX, screenY);
        return eventCaught;
    }

    /**
     * Scroll events use the two-float signature, so each processor receives both axes unchanged.
     */
    @Override
    public boolean scrolled (float amountX, float amountY) {
        boolean eventCaught = false;
        for (int i = 0, n = size(); i < n; i++)
            eventCaught |= getProcessors().get(i).scrolled(amountX, amountY);
        return eventCaught;
    }
}
