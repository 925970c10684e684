/*
 * Carries the fixed damage a bullet entity deals, set when it is built.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;

public class Bullet extends Component {
	public final int damage;
	
	public Bullet(int damage) {
		this.damage = damage;
	}
}
