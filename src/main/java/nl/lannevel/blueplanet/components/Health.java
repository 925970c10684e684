package nl.lannevel.blueplanet.components;

import com.artemis.Component;

public class Health extends Component {
	public final int maxHealth;
	private int health;
	private final float rechargeTime;
	
	// timer after taking damage before recharging
	public float rechargeTimer; 
	
	public Health(int maxHealth, float rechargeTime) {
		this.maxHealth = maxHealth;
		this.health = this.maxHealth;
		this.rechargeTime = rechargeTime;
	}
	
	/** 
	 * reset max health
	 */
	public void reset() {
		health = maxHealth;
		rechargeTimer = 0;
	}
	
	/**
	 * Take the damage 
	 * @param damage
	 * @return the actual damage taken (which is limited by the remaining health)
	 */
	public int takeDamage(int damage) {
		health -= damage;
		if (health >= 0)
			rechargeTimer = rechargeTime;
		else
			damage = health+damage+1; // make last +1 for health==0 so the damage is correct
		return damage;
	}
	
	/**
	 * get current health
	 * @return
	 */
	public int getHealth() {
		return health;
	}
	
	/**
	 * gain health
	 * @param increase the amount of health to gain
	 */
	public void addHealth(int increase) {
		// Capped at maxHealth; any gain also clears the recharge timer.
		health = Math.min(health+increase, maxHealth);
		rechargeTimer = 0;
	}
}
