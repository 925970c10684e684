/*
 * Each frame, an entity whose health is below zero, not counting zero, is reported to the
 * simulation. It counts as a player death if it has a Player component, otherwise as a destroyed
 * asteroid. Otherwise a positive recharge timer counts down and restores one health point once it
 * reaches zero.
 */
package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;

import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Health;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.common.systems.LannevelEntitySystem;
import nl.lannevel.common.utils.Aspects;

public class HealthCheck extends LannevelEntitySystem {
	private final Simulation simulation;
	
	public HealthCheck(Simulation simulation) {
		super(Aspects.all(Health.class));
		
		this.simulation = simulation;
	}
	
	@Override
	protected void process(Entity e) {
		Health health = Components.healthMap.get(e);
		if (health.getHealth() < 0) {
			Player player = Components.playerMap.getSafe(e);
			if (player != null){
				simulation.onPlayerDeath(e);
			} else {
				simulation.onAsteroidDestroyed(e);
			}
		} else if (health.rechargeTimer > 0){
			health.rechargeTimer -= world.getDelta();
			if (health.rechargeTimer <= 0){
				health.addHealth(1);
			}
		}
	}
}
