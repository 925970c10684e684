/*
 * Holds an asteroid's per-entity data: its variety, its lifecycle state, a randomly drawn incoming
 * speed, a crash countdown and a fixed score value. The variety and state setters return the
 * component itself, so calls can be chained.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;
import com.badlogic.gdx.math.MathUtils;

public class Asteroid extends Component {

	public static enum Variety {
		Normal,
		Bonus,
		Bacteria
	}
	private Variety variety = Variety.Normal;

	public Variety variety() {
		return variety;
	}

	public Asteroid variety(Variety variety) {
		this.variety = variety;
		return this;
	}

	public static enum State {
		EnteringOrbit,
		Normal,
		Warning,
		Crashing
	}
	private State state = State.EnteringOrbit;
	/**
	 * Drawn once for each instance, between 100 and 250.
	 */
	public float incomingSpeed = MathUtils.random(100f, 250f);
	public float timeToCrash;
	/** how much scores is the asteroid worth? */
	private final int value;

	public Asteroid(int value, float timeToCrash) {
		this.value = value;
		this.timeToCrash = timeToCrash;
	}

	public State state() {
		return state;
	}

	public Asteroid state(State state) {
		this.state = state;
		return this;
	}

	public int value() {
		return value;
	}
}
