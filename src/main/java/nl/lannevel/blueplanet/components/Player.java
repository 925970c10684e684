package nl.lannevel.blueplanet.components;

import com.artemis.Component;

public class Player extends Component {

	/** player's profile name */
	public String name;
	
	/** number of lives remaining */
	public int lives;
	/** max number of lives */
	public int maxLives = 3;
	/** timer for how long the ship is invulnerable */
	public float invulnerableTimer = 0;
	/** max time how long the ship is invulnerable */
	public float maxInvulnerableTime = (float)Math.PI;

	public Player(String name) {
		this.name = name;
		// A new player starts with maxLives and a full invulnerability period.
		reset(true);
	}

	public void reset(boolean resetLives) {
		if (resetLives)
			lives = maxLives;
		// Every reset, including one that keeps lives, grants maxInvulnerableTime (pi) of
		// invulnerability.
		invulnerableTimer = maxInvulnerableTime;
	}
	
	public boolean isInvulnerable() {
		// A timer of exactly zero counts as vulnerable.
		return invulnerableTimer > 0;
	}
}
