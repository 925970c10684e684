/*
 * Moves each asteroid's orbit radius and picks its state from its time left to crash, which counts
 * down only while the simulation is interactive. Above the orbital radius it moves inward as
 * EnteringOrbit. Once in orbit it turns Warning under 30 and Crashing once the countdown is
 * negative. It then falls at 100 per unit of delta until it reaches the planet, where the
 * simulation destroys it.
 */
package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;
import com.badlogic.gdx.math.MathUtils;

import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.systems.LannevelEntitySystem;
import nl.lannevel.common.utils.Aspects;

public class AsteroidController extends LannevelEntitySystem {
	private final Simulation simulation;
	
	public AsteroidController(Simulation simulation) {
		super(Aspects.all(Asteroid.class, Orbit.class, Transform.class));
		
		this.simulation = simulation;
	}
	
	@Override
	protected void process(Entity e) {
		Asteroid asteroid = Components.asteroidMap.get(e);
		Orbit orbit = Components.orbitMap.get(e);
		float delta = world.getDelta();
		
		if (simulation.isInteractive()) {
			asteroid.timeToCrash -= delta;
		}
		
		float currentRadius = orbit.getRadius();
		if (currentRadius > simulation.orbitalRadius) {
			currentRadius -= asteroid.incomingSpeed * delta;
			orbit.setRadius(Math.max(currentRadius, simulation.orbitalRadius));
			asteroid.state(Asteroid.State.EnteringOrbit);
		} else if (asteroid.state() == Asteroid.State.Crashing) {
			float speed = 100f;
			orbit.setRadius(MathUtils.clamp(currentRadius - speed * delta, simulation.planetRadius, simulation.orbitalRadius));
			float scale = Components.transformMap.get(e).getScale();
			if (orbit.getRadius() <= simulation.planetRadius + scale)
				simulation.onAsteroidDestroyed(e);
			
		} else if (asteroid.timeToCrash < 0 && (MathUtils.sin(simulation.getAnimationTime() * 3) + 1) / 2 > 0.95f) {
			// The condition needs (sin(3t)+1)/2 above 0.95, so sin(3t) above 0.9. That holds for
			// about 0.3 of every 2.09 time units, so crashes start only in those short windows.
			asteroid.state(Asteroid.State.Crashing);
			
		} else if (asteroid.timeToCrash < 30) {
			asteroid.state(Asteroid.State.Warning);
			
		} else {
			asteroid.state(Asteroid.State.Normal);
		}
	}
}
