package nl.lannevel.blueplanet;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.artemis.utils.ImmutableBag;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;

import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Health;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.blueplanet.components.Powerup;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.blueplanet.components.Weapon;
import nl.lannevel.blueplanet.systems.AsteroidController;
import nl.lannevel.blueplanet.systems.CollisionSystem;
import nl.lannevel.blueplanet.systems.HealthCheck;
import nl.lannevel.blueplanet.systems.ParticleSystem;
import nl.lannevel.blueplanet.systems.PhysicsSystem;
import nl.lannevel.blueplanet.systems.PowerupController;
import nl.lannevel.blueplanet.wave.BonusWave;
import nl.lannevel.blueplanet.wave.RandomWave;
import nl.lannevel.blueplanet.wave.RingWave;
import nl.lannevel.blueplanet.wave.ShowerWave;
import nl.lannevel.blueplanet.wave.Wave;
import nl.lannevel.common.Pools;
import nl.lannevel.common.systems.TimeToLiveCheck;
import nl.lannevel.common.utils.Lists;
import nl.lannevel.common.utils.Utils;

/**
 * Encapsulates all core gameplay-related logic. This class is responsible for all
 * object relations withing the game world.
 *
 */
public class Simulation implements CollisionListener, Disposable
{
    private float totalSimulationTime = 0.f; // Simulation time elapsed while interactive.
    private float animationTime = 0.f; // Time elapsed since creation of the game. Ticks as long as the simulation is running.

    public final float planetRadius = 800;
    public final float orbitalRadius = 1000;

    private int currentWaveNumber = 0; // The current wave number.
    private BluePlanet.GameState currentState = BluePlanet.GameState.Paused; // The current state of the simulation.

    private final List<SimulationListener> listeners = Lists.newArrayList(); // A list of listeners of the simulation.
    private boolean gameStarted = false; //  Has a game been started and not yet finished? True as long as there are still lives, even if the player has 0 health.
    private Wave currentWave = null; // The current wave.

    private final World artemisWorld = new World();

    private final EntityFactory factory;

    public final ParticleSystem particleSystem;
    private final PhysicsSystem physicsSystem;
    private final CollisionSystem collisionSystem;
    private final TimeToLiveCheck timeToLiveCheck;
    private final HealthCheck healthCheck;
    private final AsteroidController asteroidController;
    public final PowerupController powerupController;


    private int numberOfAsteroidsHitEarth;
    private Entity playerEntity; // TODO: test if it makes a difference when replacing ComponentMapper entity accesses with this one.
    private long totalScore;

    public int getCurrentWaveNumber() { return currentWaveNumber; }
    public long getTotalScore() { return totalScore;  }
    public int getNumberOfAsteroidsHitEarth(){ return numberOfAsteroidsHitEarth; }
    public boolean isGameStarted(){ return gameStarted;  }
    public void setGameStarted(boolean value) { gameStarted = value; }

    public Wave getCurrentWave(){
        return currentWave;
    }

    /**
     * Removes all entities from the group named by groupIdentifier.
     * @param groupIdentifier A unique group identifier.
     */
    private void clearGroup(final String groupIdentifier){
        ImmutableBag<Entity> group = getArtemisWorld().getManager(GroupManager.class).getEntities(groupIdentifier);
        for(int i = 0; group.size() > i; i++)
        {
            Entity entity = group.get(i);
            entity.deleteFromWorld(); // TODO: doublecheck if there could be null values
        }
    }

    /**
     * Sets up the next wave.
     *
     * FIXME: this could be a function of Wave{wave controller} or a Gamemode (important to allow easy additions of new modes).
     */
    public void setupNextWave()
    {
        boolean previousWasBonus = currentWave instanceof BonusWave;
        // A bonus stage follows waves 3, 6, 9 and so on, but never two in a row. When the previous
        // wave was a bonus, this is false, so the sequence 3, bonus, 4 keeps going.
        final boolean bonusStage = !previousWasBonus && currentWaveNumber >= 3 && currentWaveNumber % 3 == 0;

        if (!previousWasBonus){
            // Targets left over from a bonus wave are not cleared when the next wave starts.
            clearGroup("targets");
        }

        // A bonus stage keeps the number of the wave before it. Only a regular wave advances the
        // count.
        if (!bonusStage) currentWaveNumber++;


        if (currentWave != null){ unregister(currentWave); }

        // In the free version a bonus stage falls through to the regular branches, but with the
        // wave number unchanged.
        if (bonusStage && !Utils.isFreeVersion()){
            currentWave = new BonusWave(this, currentWaveNumber);
        } else if (currentWaveNumber == 1){ // First wave isn't really a wave.
            currentWave = new RandomWave(this, currentWaveNumber, MathUtils.random(5,10));
        } else {
            // Wave type odds: ring 20%, shower 50%, random 30%.
            float type = MathUtils.random(0.f, 1.f);

            if (type < 0.2f) {
                // The ring size is the wave number held to 10..100, so wave 2 gets 10 and wave 40
                // gets 40.
                currentWave = new RingWave(this, currentWaveNumber, MathUtils.clamp(currentWaveNumber, 10, 100)); //Ring wave.
            } else if (type < 0.7f){ // Asteroid shower
                int numberOfShowers = MathUtils.random(3,12);
                // This is integer division before the float conversion, so 7 showers give 8
                // seconds, not 8.57.
                float interval = 60/numberOfShowers; // 60 seconds -> seconds between showers
                // Example: wave 12 with 4 showers gives 120/4 = 30, which is clamped to 20.
                int numberOfAsteroidsInFirstWave = MathUtils.clamp(currentWaveNumber*10/numberOfShowers,3,20);

                currentWave = new ShowerWave(this, currentWaveNumber, interval, numberOfShowers, numberOfAsteroidsInFirstWave);
            } else { // Random
                // Wave 5 draws 20..35 asteroids. The upper bound caps at 120 from wave 20 and the
                // lower at 100 from wave 32.
                currentWave = new RandomWave(this, currentWaveNumber, MathUtils.random(Math.min(currentWaveNumber *3+5, 100), Math.min(currentWaveNumber *6+5, 120)));
            }
        }

        register(currentWave);
    }

    private void resetPlayer(boolean resetLives)
    {
        // Needs playerEntity, which is null until startNewGame has run once.
        Player player = getPlayerComponent();
        player.reset(resetLives);

        Components.healthMap.get(playerEntity).reset();
        Components.weaponMap.get(playerEntity).setToDefault();

        Orbit playerOrbit = Components.orbitMap.get(getPlayer());

        // The player restarts at the planet surface. update() then moves it out to orbitalRadius.
        playerOrbit.setRadius(planetRadius);
        playerOrbit.reset();
    }

    /**
     * Starts a new game. Sets player health & lives to default. See {@link #resetPlayer(boolean)}.
     */
    public void startNewGame(boolean continueWave){

        if (playerEntity == null){
            // The player entity is created once and reused by every later game.
            playerEntity = factory.createPlayerShip(planetRadius,0,0);
            playerEntity.addToWorld();
        }

        totalScore = 0;
        numberOfAsteroidsHitEarth = 0;

        resetPlayer(true);

        // continue current wave?
        if (!continueWave){
            // Stage entities are wiped only when the wave is not continued. Continuing keeps the
            // wave, its entities and its number.
            clearGroup("targets");
            clearGroup("pickup");
            clearGroup("bullets");

            // reset new stages.
            currentWaveNumber = 0;
            // Zero here makes setupNextWave produce wave 1, the random starter wave. setupNextWave
            // does not initialize the wave, hence the next call.
            setupNextWave();
            currentWave.initialize();
        }

        // startNewGame(true) on a fresh Simulation creates no wave, and update() and addScore()
        // dereference currentWave.
        handleEvent(new SimulationEvent.NewGame(this,playerEntity,continueWave));
    }

    /**
     * Add points to the current stage and the total score.
     * @param points The amount of points to add.
     */
    private void addScore(long points){
        // Points go both to the running wave and to the total, so currentWave must be set.
        currentWave.addScore(points);
        totalScore += points;
    }

    /**
     * Called after each wave.
     */
    public void onStageComplete(){
        // The bonus is credited to the finished wave before setupNextWave replaces currentWave.
        final long bonus = currentWave.calculateBonus();
        addScore(bonus);

        Components.healthMap.get(playerEntity).reset();

        // Kept so listeners can receive both the finished wave and its successor.
        Wave completedWave = currentWave;
        setupNextWave();

        for (int i=0, s= listeners.size(); i<s; ++i)
            listeners.get(i).onStageComplete(completedWave, currentWave);

        // Listeners are notified before the new wave is initialized.
        currentWave.initialize();

        System.gc();
    }

    /**
     * Main logical simulation update.
     * @param delta time since last frame in seconds.
     */
    public void update(float delta){
        Player player = getPlayerComponent();
        // Counts down on every update, including while paused or not interactive.
        if (player.isInvulnerable()){ player.invulnerableTimer -= delta; }

        currentWave.update(delta);

        // The systems are passive, so they run only here and in this order, whatever the game
        // state. Lifetime and health checks run only while interactive.
        collisionSystem.process();
        physicsSystem.process();
        asteroidController.process();
        powerupController.process();

        if (isInteractive()){
            timeToLiveCheck.process();
            healthCheck.process();

            Orbit playerOrbit = Components.orbitMap.get(getPlayer());
            if (playerOrbit.getRadius() < orbitalRadius){
                // Outward speed is 200 * 0.5 = 100 units per second, so going from 800 to 1000
                // takes 2 seconds.
                playerOrbit.setRadius(Math.min(playerOrbit.getRadius()+200 * delta * 0.5f,orbitalRadius)); // Smoothly move the player out to the orbital radius.
            }

            if (currentWave.isComplete()){
                onStageComplete();
            }
            // Only interactive time counts. Weapon timing uses this clock, so cooldowns freeze
            // while paused.
            totalSimulationTime += delta;
        }

        animationTime += delta;
    }

    /**
     * Swaps velocity vectors of given entities, resulting in a realistic bounce simulation.
     * The given entities must have an {@link nl.lannevel.blueplanet.components.Orbit} component.
     * @param e1 first entity
     * @param e2 second entity
     */
    private void bounce(Entity e1, Entity e2){
        Orbit orbit1 = Components.orbitMap.get(e1);
        Orbit orbit2 = Components.orbitMap.get(e2);

        // Both velocities are copied before either is overwritten. The pooled vectors are returned
        // before leaving.
        Vector2 vel1 = Pools.Vector2.obtain();
        Vector2 vel2 = Pools.Vector2.obtain();
        vel1.set(orbit1.velocity); //copy
        vel2.set(orbit2.velocity); //copy
        orbit1.velocity.set(vel2);
        orbit2.velocity.set(vel1);
        Pools.Vector2.free(vel1);
        Pools.Vector2.free(vel2);
    }


    public static float getVolumeOnDistanceToPlayer(Entity player, Entity target, float min, float max){
        Transform t1 = Components.transformMap.get(target);
        Transform t2 = Components.transformMap.get(player);

        // Linear falloff over 2000 units: distance 0 gives max, 2000 or more gives min. With min
        // 0.1, max 0.5 and distance 500, the volume is 0.75 * 0.4 + 0.1 = 0.4.
        return MathUtils.clamp((1.f-t1.position.dst(t2.position) / 2000.f) * (max - min) + min, min, max);
    }

    /* Collision detection events */

    @Override
    public void onAsteroidVsAsteroidCollision(Entity asteroid1, Entity asteroid2, CollisionSystem.Collision collision) {
        bounce(asteroid1,asteroid2);
    }

    public void onPickup(Entity player, final Entity item, final CollisionSystem.Collision collision) { // TODO: Maybe we need to remove item as argument...

        BluePlanet.assets.playPowerup(0.8f);

        for (int i=0, s=listeners.size(); i<s; ++i)
            listeners.get(i).onPickup(player,item,collision);

    }


    @Override
    public void onShipVsAsteroidCollision(Entity ship, final Entity asteroid, final CollisionSystem.Collision collision) {
        Player player = getPlayerComponent();
        Asteroid asteroidComponent = Components.asteroidMap.get(asteroid);

        // Applied on every ship contact, whether or not the game is interactive.
        asteroidComponent.timeToCrash += 30; //Lets destroy it after 30 more seconds, if it doesn't get destroyed.
        
        if (isInteractive()){
            if (asteroidComponent.variety() == Asteroid.Variety.Bonus){
                // A bonus asteroid is removed directly: no split, no onAsteroidDestroyed score and
                // no listener call.
                addScore(10000);
                onPickup(ship,asteroid,collision);
                removeAsteroid(asteroid);
            } else if (!player.isInvulnerable()){
                // A short invulnerability window stops one continuing overlap from costing health
                // on every frame.
                player.invulnerableTimer = 0.3f;
                Components.healthMap.get(ship).takeDamage(1);
                bounce(ship,asteroid);

                BluePlanet.assets.playHit(0.4f);
            }
        }
    }

    @Override
    public void onShipVsPickupCollision(Entity ship, final Entity pickup, final CollisionSystem.Collision collision) {

        Powerup powerup = Components.powerupMap.get(pickup);
        if (powerup != null){
            Weapon weapon = Components.weaponMap.get(getPlayer());
            weapon.addPowerup(totalSimulationTime, powerup.powerup());

            BluePlanet.assets.playPowerup(0.8f);

            handleEvent(new PowerupController.PowerupPickupEvent(this, ship, pickup, powerup, powerup.origin()));
        }

        // The pickup is deleted even when it carries no Powerup component.
        pickup.deleteFromWorld();
    }

    @Override
    public void onBulletVsAsteroidCollision(Entity bullet, final Entity asteroid, final CollisionSystem.Collision collision) {

        if (isInteractive()){
            int damage = Components.bulletMap.get(bullet).damage;
            Health asteroidHealth =  Components.healthMap.get(asteroid);
            int damageTaken = asteroidHealth.takeDamage(damage);

            Asteroid asteroidComponent = Components.asteroidMap.get(asteroid);
            // Integer division: a value of 25 yields a base of 2 per damage point.
            int baseValue = asteroidComponent.value() / 10;
            int multiplier = damageTaken;

            addScore(baseValue*multiplier);

            for (int i=0, s=listeners.size(); i<s; ++i)
                listeners.get(i).onBulletHit(bullet,asteroid,collision,baseValue,multiplier);
        }

        // The bullet is deleted and the hit sound plays even when not interactive.
        bullet.deleteFromWorld();

        BluePlanet.assets.playHit(Simulation.getVolumeOnDistanceToPlayer(playerEntity,asteroid, 0.1f, 0.5f));
    }

    public void onPlayerDeath(Entity playerEntity){
        Player player = getPlayerComponent();

        player.lives--;

        // Done here as well because resetPlayer, which also resets the weapon, is skipped once
        // lives drop below zero.
        Components.weaponMap.get(playerEntity).setToDefault();

        if (player.lives >= 0){
            resetPlayer(false);
        }

        for (int i=0, s=listeners.size(); i<s; ++i)
            listeners.get(i).onPlayerDeath(playerEntity);
    }

    private void removeAsteroid(Entity asteroid){
        asteroid.deleteFromWorld();
    }
    

    /**
     * Creates asteroids that are children of the given asteroid. Together the total scale of children equals roughly the given asteroid's scale.
     * A child can be dropped as a bonus asteroid.
     * @param asteroidEntity Parent entity.
     */
    private void splitAsteroid(Entity asteroidEntity){

        float startMass = Components.transformMap.get(asteroidEntity).getScale();
        float remainingMass = startMass;

        Orbit orbitParent = Components.orbitMap.get(asteroidEntity);

        // Only asteroids of scale 8 or more split. Children keep spawning until less than 4
        // remains, so the total can overshoot. A parent of 10 gives children of 3..5 each.
        while (startMass >= 8 && remainingMass >= 4){

            float mass = Math.round(MathUtils.random(3,startMass/2)); // Child scales are whole numbers.
            remainingMass -= mass;
            Entity child = factory.createAsteroid(planetRadius*1.25f,mass);

            Orbit orbitChild = Components.orbitMap.get(child);

            // The child starts from the parent's orbit. Each velocity component is then scaled
            // separately and may flip sign.
            orbitChild.set(orbitParent);

            float direction = MathUtils.random(0, MathUtils.PI2);
            orbitChild.velocity.x *= MathUtils.cos(direction) * MathUtils.random(0.9f,1.5f);
            orbitChild.velocity.y *= MathUtils.sin(direction) * MathUtils.random(0.9f,1.5f);



            // Asked once per child, so one split can produce several bonus asteroids.
            if (currentWave.dropBonusAsteroid(asteroidEntity)){
                Components.asteroidMap.get(child).variety(Asteroid.Variety.Bonus);
            }

            child.addToWorld();
        }
    }

    private void destroyAsteroid(Entity asteroid)
    {
        BluePlanet.assets.playExplosion(Simulation.getVolumeOnDistanceToPlayer(playerEntity, asteroid, 0.3f, 0.9f));

        Asteroid asteroidComponent = Components.asteroidMap.get(asteroid);
        // An asteroid that is crashing is removed without splitting.
        if (asteroidComponent.state() != Asteroid.State.Crashing)
            splitAsteroid(asteroid);

        removeAsteroid(asteroid);
    }

    public void onAsteroidDestroyed(final Entity asteroid)
    {
        int health = Components.healthMap.get(asteroid).getHealth();
        int baseValue = Components.asteroidMap.get(asteroid).value();
        int multiplier = 1;

        // Health of 0 or more counts as a crash into the planet, so a shot-down asteroid must
        // arrive here with negative health. A crashed value of 100 scores -300.
        if (health >= 0)
        {
            multiplier = -3;
            numberOfAsteroidsHitEarth ++;
            currentWave.addNumberOfAsteroidsHitEarth(1,baseValue*multiplier);
        }else if (Components.asteroidMap.get(asteroid).state() == Asteroid.State.Warning){
            multiplier = 3;
        }

        addScore(baseValue*multiplier); //multiplier: -3 if it crashed, 3 if destroyed while in warning state, otherwise 1


        for (int i=0,s=listeners.size();i<s;++i) listeners.get(i).onAsteroidDestroyed(asteroid, baseValue, multiplier);


        destroyAsteroid(asteroid);
    }

    /**
     * Fires a bullet if possible.
     * @return True if a bullet was fired.
     */
    public boolean fireBullet()  {
        float now = totalSimulationTime;

        Weapon weapon = Components.weaponMap.get(getPlayer());

        // Cooldowns are measured in simulation time, not animation time.
        if (weapon.canFire(now)){
            weapon.fire(now); //Actually fire the weapon

            Entity bullet = factory.createBullet(playerEntity,weapon);// create the bullet entity
            bullet.addToWorld();

            BluePlanet.assets.playShot(0.5f); //TODO, change soundtype based on weapon

            for (int i=0, s=listeners.size(); i<s; ++i)
                listeners.get(i).onBulletFired(playerEntity, bullet, weapon);

            return true;
        }
        return false;
    }

    public BluePlanet.GameState getCurrentState(){
        return currentState;
    }

    public void setCurrentState(BluePlanet.GameState newState) {

        // Listeners hear only real transitions. Setting the same state twice is silent.
        if (currentState != newState){
            currentState = newState;

            for (int i=0, s=listeners.size(); i<s; ++i)
                listeners.get(i).onGameStateChange(currentState);
        }


    }

    public void register(SimulationListener listener){
        // Duplicates are refused, so each listener is called at most once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
        else {
            Gdx.app.debug("warning", "Unable to add listener,this likely means you forgot to unregister this" +
                    "listener at some point.");
        }
    }

    public void unregister(SimulationListener listener){
        // Removing a listener that is not registered has no effect.
        listeners.remove(listener);
    }


    /**
     * Returns true if an action takes place. Eg. Audio.
     * @return True if an action takes place. Eg. Audio.
     */
    public boolean isInteractive(){
        return getCurrentState() == BluePlanet.GameState.Interactive;
    }

    /**
     * Returns elapsed simulation time in seconds.
     * Does not count when the simulation is not interactive.
     * @return Elapsed simulation time in seconds.
     */
    public float getTotalSimulationTime(){ return totalSimulationTime; }

    /**
     * Returns elapsed animation time in seconds. Never resets. Ticks as long as the simulation is running.
     * @return Elapsed animation time in seconds.
     */
    public float getAnimationTime(){ return animationTime; }

    public EntityFactory getFactory(){
        return factory;
    }

    public Simulation(final long seed){
        Utils.componentMapper(Components.class, null, artemisWorld);
        // The GroupManager must be present before clearGroup can look up groups.
        artemisWorld.setManager(new GroupManager());
        factory = new EntityFactory(this);

        particleSystem = new ParticleSystem();

        // Passing true makes each system passive: the world never runs it, and update() calls
        // process() explicitly.
        physicsSystem = artemisWorld.setSystem(new PhysicsSystem(), true);
        collisionSystem = artemisWorld.setSystem(new CollisionSystem(this), true); // Note that physicssystem must be added to world first
        timeToLiveCheck = artemisWorld.setSystem(new TimeToLiveCheck(), true);
        healthCheck = artemisWorld.setSystem(new HealthCheck(this), true);
        asteroidController = artemisWorld.setSystem(new AsteroidController(this), true);

        powerupController = artemisWorld.setSystem(new PowerupController(this), true);

        collisionSystem.register(this);
        // The particle system is not a world system. It listens to collisions and, below, to
        // simulation events.
        collisionSystem.register(particleSystem);

        this.register(particleSystem);
        this.register(powerupController);

        factory.createPlanet(planetRadius).addToWorld();
    }

    public World getArtemisWorld(){
        return artemisWorld;
    }

    public Entity getPlayer() {
        return playerEntity;
    }

    public Player getPlayerComponent() { return Components.playerMap.get(playerEntity); }

    @Override
    public void dispose() {
        // Only the collision system is released here.
        collisionSystem.dispose();
    }

    public void handleEvent(SimulationEvent event)
    {
        for (int i=0, s=listeners.size(); i<s; ++i)
            listeners.get(i).onSimulationEvent(event);
    }
}
