/*
 * Holds the per-wave state: elapsed timer, optional timeout, score, and the count and penalty of
 * earth hits. Subclasses implement initialize to spawn their asteroids. update advances the timer
 * and recomputes the active-targets flag only when checkWinConditions is set, which starts true
 * and is set again after each asteroid destruction. isComplete ends the wave on timeout or when no
 * active targets remain. As a SimulationListener, most hooks do nothing here, and
 * dropBonusAsteroid decides bonus drops with a random chance.
 */
package nl.lannevel.blueplanet.wave;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.artemis.utils.ImmutableBag;
import com.badlogic.gdx.math.MathUtils;

import java.util.List;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.EntityFactory;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.SimulationEvent;
import nl.lannevel.blueplanet.SimulationListener;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.common.utils.Lists;

/**
 * Abstract reality in which the game takes place. The wave tracks game progress and progress towards the victory
 * conditions.
 */
public abstract class Wave implements SimulationListener {
	private float timer = 0.0f;
	/**
	 * Infinity means no time limit; isTimeLimited tests for exactly this value.
	 */
	private float timeOut = Float.POSITIVE_INFINITY;
	private long score = 0;
	private int numberOfAsteroidsHitEarth = 0;
	private int asteroidsHitEarthPenalty = 0;

	/**
	 * Cached result of the targets scan, read by isComplete instead of scanning every frame.
	 */
	protected boolean hasActiveAsteroids = false;
	/**
	 * Starts true so the first update fills in hasActiveAsteroids.
	 */
	protected boolean checkWinConditions = true;
	protected final Simulation simulation;
	protected final int waveNumber;
	protected final EntityFactory factory;
	private final GroupManager groupManager;

	public float getTimer() {
		return timer;
	}

	public Wave(Simulation simulation, int waveNumber) {
		this.simulation = simulation;
		this.waveNumber = waveNumber;
		this.factory = simulation.getFactory();
		World world = simulation.getArtemisWorld();
		// The GroupManager is looked up once, so the "targets" group can be read cheaply on each
		// check.
		groupManager = world.getManager(GroupManager.class);
	}
	
	public float getTimeOut() {
		return timeOut;
	}
	
	public void setTimeOut(float timeOut) {
		this.timeOut = timeOut;
	}
	
	public int getWaveNumber() {
		return waveNumber;
	}
	
	public long getScore() {
		return score;
	}

	public int getNumberOfAsteroidsHitEarth() {
		return numberOfAsteroidsHitEarth;
	}

	public int getAsteroidsHitEarthPenalty() {
		return asteroidsHitEarthPenalty;
	}

	public abstract void initialize();
	
	public void update(float dt) {
		if (simulation.isInteractive()) {
			// The timer only advances while the simulation is interactive, so timeouts and
			// BonusWave's bonus count interactive time only.
			timer += dt;
		}
		// The scan runs at most once per update and only after a destruction has been reported,
		// then the request is cleared.
		if (checkWinConditions) {
			hasActiveAsteroids = hasActiveAsteroids();
			checkWinConditions = false;
		}
	}
	
	public boolean isTimedOut() {
		// The comparison is strict; with timeOut 40, the wave times out once the timer passes
		// 40.0.
		return timer > timeOut;
	}
	
	protected boolean hasActiveAsteroids() {
		// Scans the "targets" group and stops at the first active entity; with an empty group this
		// returns false.
		ImmutableBag<Entity> asteroids = groupManager.getEntities("targets");
		int n = asteroids.size();
		for (int i = 0; i < n; i++) {
			if (asteroids.get(i).isActive()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isComplete() {
		return isTimedOut() || !hasActiveAsteroids;
	}
		
	public long calculateBonus() {
		Player player = simulation.getPlayerComponent();
		// For example, 3 lives on wave 5 gives 3000 + 5000 = 8000.
		return (player.lives * 1000) + (waveNumber * 1000);
	}

	public List<String> getStartMessages() {
		return Lists.newArrayList("Get ready!\nWave " + waveNumber);
	}
	
	public List<String> getCompletionMessages() {
		List<String> messages = Lists.newArrayListWithCapacity(3);
		messages.add(String.format("Stage %d complete!", waveNumber));
		Player player = simulation.getPlayerComponent();
		messages.add(String.format("Bonus: %d lives x 1000 + wave %d x 1000\nTotal score for this wave is %d", player.lives,
				waveNumber, getScore()));
		int hits = getNumberOfAsteroidsHitEarth();
		// The third message depends on the hit count: a plural text, a single-hit text, or a
		// no-hit text; a negative count adds nothing.
		if (hits > 1) {
			messages.add(String.format("%d asteroids hit the earth!\n%d points", hits, getAsteroidsHitEarthPenalty()));
		} else if (hits == 1) {
			messages.add(String.format("only a single city was destroyed by an asteroid!\n%d points", getAsteroidsHitEarthPenalty()));
		} else if (hits == 0) {
			messages.add("no-one was hit by an asteroid today!");
		}
		return messages;
	}

	public void addScore(long points) {
		this.score += points;
	}

	/**
	 * Both the count and the penalty accumulate for the whole wave.
	 */
	public void addNumberOfAsteroidsHitEarth(int value, int penalty) {
		this.numberOfAsteroidsHitEarth += value;
		asteroidsHitEarthPenalty += penalty;
	}
	
	@Override
	public void onGameStateChange(BluePlanet.GameState newState) {
		// right now we don't care about this
	}
	
	@Override
	public void onStageComplete(Wave completedWave, Wave nextWave) {
		// right now we don't care about this
	}

	@Override
	public void onPlayerDeath(Entity player) {
		// right now we don't care about this
	}

	@Override
	public void onAsteroidDestroyed(Entity asteroid, int value, int multiplier) {
		// an asteroid was destroyed, so check the win conditions on the next update
		checkWinConditions = true;
	}

	@Override
	public void onPickup(Entity player, Entity item, CollisionSystem.Collision collision) {
		// right now we don't care about this
	}
	
	@Override
	public void onBulletHit(Entity bullet, Entity target, CollisionSystem.Collision collision, int baseValue, int multiplier) {
		// right now we don't care about this
	}

	@Override
	public void onSimulationEvent(SimulationEvent event) {
		// not something we care about
	}
	
	@Override
	public void onBulletFired(Entity player, Entity bullet, Weapon weapon) {
		// right now we don't care about this
	}

	// should this asteroid be treated as a bonus asteroid
	public boolean dropBonusAsteroid(Entity asteroid) {
		// random(1, 20) is inclusive, so each asteroid has a one-in-twenty chance.
		return MathUtils.random(1, 20) == 1;
	}

	public boolean isTimeLimited() {
		return timeOut != Float.POSITIVE_INFINITY;
	}
}
