/*
 * Colours and draws orbiting asteroids through the shared silhouette renderer. For each entity,
 * process picks fill and outline colours from the asteroid's state and variety, writes them into
 * two reusable Color fields, then calls super.process. The getFillColor and getOutlineColor
 * overrides return those same fields, so the colours in force during super.process are the ones
 * just chosen for that entity. Because the fields are rewritten for every entity, no colour
 * carries over between asteroids.
 */
package nl.lannevel.blueplanet.systems.rendering;

import com.artemis.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.BluePlanetPreferences;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.Asteroid;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.GraphicResources;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.utils.Aspects;

public class AsteroidRenderer extends SilhouetteRenderer {
	
	//---------------------------------------------------------------------- Constants and members

	private boolean bonus;  // general variable, not used for 'state', because there should be only one colour per thing that is drawn!

	private final Color fillColor    = new Color(BluePlanetPreferences.defaultFillColor);
	private final Color outlineColor = new Color(BluePlanetPreferences.defaultOutlineColor);
	
	/**
	 * Only the RGB differs from the defaults; the alpha is copied from the preference colours so
	 * bonus asteroids fade the same way.
	 */
	private final Color bonusFillColor    = new Color(0.9f,0.9f,0.1f, BluePlanetPreferences.defaultFillColor.a);
	private final Color bonusOutlineColor = new Color(0.9f,0.9f,0.1f, BluePlanetPreferences.defaultOutlineColor.a);
	
	private final Simulation simulation;

	//---------------------------------------------------------------------- Con- & Destructors
	
	@SuppressWarnings("unchecked")
	public AsteroidRenderer(Simulation simulation) {
		super(
				BluePlanet.assets.getMesh("data/models/asteroid.obj"),
				Aspects.all(
						Asteroid.class,
						Orbit.class,
						Transform.class,
						GraphicResources.class),
				GL20.GL_CW);
		this.simulation = simulation;
	}

	//---------------------------------------------------------------------- API and helper methods
	
	@Override
	protected void process(Entity e) {
		
		Asteroid ast = Components.asteroidMap.get(e);
		Orbit    orb = Components.orbitMap.get(e);
				
		float currentRadius = orb.getRadius();
		
        // Must run before the state branches below, since every colour helper except
        // setColorsToTooLate reads it.
        bonus = ast.variety() == Asteroid.Variety.Bonus;
		
		if (ast.state() == Asteroid.State.Normal) {
			setColorsToDefault();
		}
		else if (ast.state() == Asteroid.State.EnteringOrbit) {
			// Fades in as the asteroid nears its orbit. With orbitalRadius 10 and radius 15, ratio
			// = 1 - 5/10 = 0.5; at radius 20 it is 0, and at radius 10 it is 1.
			float ratio = 1.0f -(orb.getRadius() - simulation.orbitalRadius) / simulation.orbitalRadius;
			setColorsToIncoming(ratio);
		}
		else if (ast.state() == Asteroid.State.Crashing) {
			// Linear fade from the orbit down to the planet surface. With planetRadius 2,
			// orbitalRadius 10 and radius 6, ratio = 4/8 = 0.5, reaching 0 at the surface.
			float ratio = (currentRadius - simulation.planetRadius) / (simulation.orbitalRadius - simulation.planetRadius);
			setColorsToTooLate(ratio);
		}
		else {
			// make the warning colour flash
		    int   freq = 3;
            float period = freq * simulation.getAnimationTime();
        	// Maps sin into the range 0 to 1. With freq 3 one full flash cycle lasts 2π/3, about
        	// 2.09 units of animation time.
        	float ratio = ( MathUtils.sin(period) + 1.0f ) / 2.0f;
            setColorsToWarn(ast.timeToCrash, ratio);	
		}
		super.process(e);
	}

	private void setColorsToIncoming(float ratio) {
		// Resets the RGB, and picks bonus or normal colours, before only the alpha is scaled.
		setColorsToDefault();
		fillColor.a    = BluePlanetPreferences.defaultFillColor.a    * ratio;
		outlineColor.a = BluePlanetPreferences.defaultOutlineColor.a * ratio;
	}

	private void setColorsToTooLate(float alpha) {
		// Crashing asteroids turn red whatever their variety; only alpha follows the fade ratio.
		fillColor.   set(1.0f,0.0f,0.0f, BluePlanetPreferences.defaultFillColor.a * alpha);
		outlineColor.set(1.0f,0.0f,0.0f, BluePlanetPreferences.defaultOutlineColor.a * alpha);
	}
	
	private void setColorsToWarn(float ttl, float ratio) {
		tweenColorForWarning(fillColor,
		        bonus ? bonusFillColor : BluePlanetPreferences.defaultFillColor, ratio);
		tweenColorForWarning(outlineColor,
		        bonus ? bonusOutlineColor : BluePlanetPreferences.defaultOutlineColor, ratio);
	}

	private void setColorsToDefault() {
		if(bonus){
		  fillColor.set(bonusFillColor);
		  outlineColor.set(bonusOutlineColor);
		} else {
		  fillColor.set(BluePlanetPreferences.defaultFillColor);
		  outlineColor.set(BluePlanetPreferences.defaultOutlineColor);
		}
	}

	@Override
	protected Color getFillColor(Entity e) {
		return fillColor;
	}

	@Override
	protected Color getOutlineColor(Entity e) {
		return outlineColor;
	}

}
