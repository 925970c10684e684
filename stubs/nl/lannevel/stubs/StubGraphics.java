package nl.lannevel.stubs;

import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for a screen in the tests: a fixed-size display with a GL20 stub, stepping a fixed
 * frame time, that remembers whether it renders continuously.
 */
public class StubGraphics extends MockGraphics {
	public final GL20 gl = StubGL20.create();
	public int width = 800;
	public int height = 480;
	public float delta = 1f / 60f;
	private boolean continuous = true;

	@Override
	public GL20 getGL20() {
		return gl;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getBackBufferWidth() {
		return width;
	}

	@Override
	public int getBackBufferHeight() {
		return height;
	}

	@Override
	public float getDeltaTime() {
		return delta;
	}

	@Override
	public void setContinuousRendering(boolean isContinuous) {
		continuous = isContinuous;
	}

	@Override
	public boolean isContinuousRendering() {
		return continuous;
	}
}
