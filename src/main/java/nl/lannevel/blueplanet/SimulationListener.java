package nl.lannevel.blueplanet;

import com.artemis.Entity;

import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.blueplanet.wave.Wave;

/**
 * Simulation calls these synchronously, in registration order. A listener already registered is
 * not added again.
 */
public interface SimulationListener {
    /**
     * Called when an asteroid is destroyed by the player or touches the earth.
     * @param asteroidEntity Destroyed entity.
     * @param baseValue Score value of the destroyed entity.
     * @param multiplier Additional score multiplier to the base value.
     */
    void onAsteroidDestroyed(Entity asteroidEntity, int baseValue, int multiplier);

    /**
     * Called only when the weapon could fire and a bullet entity was created.
     */
    void onBulletFired(Entity shooter, Entity bulletEntity, Weapon weapon);

    /**
     * Here score is the asteroid value divided by 10. The points awarded are score * multiplier,
     * where multiplier is the damage taken.
     */
    void onBulletHit(Entity bullet, Entity asteroid, CollisionSystem.Collision collision, int score, int multiplier);

    /**
     * Called only when the state actually changes.
     */
    void onGameStateChange(BluePlanet.GameState newState);

    /**
     * When a player picks up a pickup item.
     * @param player The player entity.
     * @param item The item entity.
     * @param c Collision data
     */
    void onPickup(Entity player, Entity item, CollisionSystem.Collision c);

    /**
     * Called when the player dies.
     * @param playerEntity The player entity which has died.
     */
    void onPlayerDeath(Entity playerEntity);

    /**
     * Called when a simulation event occurs.
     * @param event Metadata about the event.
     */
    void onSimulationEvent(SimulationEvent event);

    /**
     * Called after completion of a wave, when a new wave is set.
     */
    void onStageComplete(Wave completedWave, Wave nextWave);

}
