package nl.lannevel.blueplanet.components;

import com.artemis.Component;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.Delegate;

@Data
@Accessors(fluent = true, chain = true)
public class Weapon extends Component {
	private float nextFireTime;
	@Data
	@Accessors(fluent = true, chain = true)
	public static final class Properties {
		/** drain ammo with every attack */
		private boolean consumesAmmo = false;
		/** amount of available ammo */
		private int ammo = 0;
		/** bullet damage */
		private int damage = 0;
		/** initial bullet velocity */
		private float bulletVelocity = 0;
		/** acceleration of bullet */
		private float bulletAcceleration = 0;
		/** time to live for the bullets fired by this weapon */
		private float bulletTimeToLive = 0;
		/** minimum delay between successive attacks */
		private float fireInterval = 0;
		
		/**
		 * Upgrades accumulate. Once set, consumesAmmo stays set. The fire interval is floored at
		 * zero, so 0.3 with an upgrade of -0.5 gives 0.
		 */
		public Properties add(Properties upgrade) {
			consumesAmmo |= upgrade.consumesAmmo;
			ammo += upgrade.ammo;
			damage += upgrade.damage;
			bulletVelocity += upgrade.bulletVelocity;
			bulletAcceleration += upgrade.bulletAcceleration;
			bulletTimeToLive += upgrade.bulletTimeToLive;
			fireInterval = Math.max(fireInterval+upgrade.fireInterval, 0f);
			return this;
		}
		
		public Properties set(Properties orig) {
			consumesAmmo = orig.consumesAmmo;
			ammo = orig.ammo;
			damage = orig.damage;
			bulletVelocity = orig.bulletVelocity;
			bulletAcceleration = orig.bulletAcceleration;
			bulletTimeToLive = orig.bulletTimeToLive;
			fireInterval = orig.fireInterval;
			return this;
		}
	}
	/** the active properties, whose methods are exposed on the weapon itself */
	@Delegate
	private Properties current;
	private Properties defaultProperties;

	public Weapon() {
		// Three quarters of 2pi/3, which is pi/2.
		float defaultMaxVelocity = 3*PhysicalProperties.MaxBulletVelocity/4;
		defaultProperties = new Properties()
				.consumesAmmo(false)
				.damage(1)
				.bulletTimeToLive(3.0f) // live 3 sec
				.fireInterval(0.3f) // fire every 1/3 sec
				.bulletVelocity(defaultMaxVelocity) // initial fire velocity
				.bulletAcceleration(defaultMaxVelocity) // full velocity in 1 sec
				;
		// A separate copy, so upgrades never alter the defaults.
		current = new Properties().set(defaultProperties);
	}
	
	/**
	 * apply firing
	 */
	public void fire(float time) {
		// The cooldown counts from this shot: firing at time 10 with interval 0.3 allows the next
		// shot only after 10.3.
		nextFireTime = current.fireInterval()+time;
		if (current.consumesAmmo()) {
			ammo(ammo()-1);
			// Running out of ammo drops every accumulated upgrade, not only the ammo.
			if (ammo() <= 0) {
				// revert to default
				setToDefault();
			}
		}
	}
	
	/**
	 * can we fire (or is the weapon on cooldown?)
	 * @param time
	 * @return
	 */
	public boolean canFire(float time) {
		// Strictly greater, so firing is refused at exactly nextFireTime, including time 0 on a
		// new weapon.
		return time > nextFireTime;
	}
	
	/**
	 * Upgrades stack onto the current properties until the weapon reverts to default.
	 */
	public void addPowerup(float time, Properties upgrade) {
		current.add(upgrade);
	}

	public void setToDefault() {
		current.set(defaultProperties);
	}
}
