package nl.lannevel.blueplanet.systems.rendering;

import com.artemis.Entity;
import com.badlogic.gdx.graphics.Color;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.components.GraphicResources;
import nl.lannevel.blueplanet.components.Powerup;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.utils.Aspects;

/**
 * Draws power-ups as cubes with one fixed green fill and outline for every entity, ignoring the
 * entity passed to the colour getters. The fill's 0.3 alpha makes the body see-through while the
 * outline stays opaque.
 */
public class PowerupRenderer extends SilhouetteRenderer {
	
	private static final Color defaultFillColor = new Color(0.4f, 1f, 0.4f, 0.3f);
	public  static final Color defaultOutlineColor = new Color(0.4f, 1f, 0.4f, 1.0f);
	
	@SuppressWarnings("unchecked")
	public PowerupRenderer() {
		super(
				BluePlanet.assets.getMesh("cube"),
				Aspects.all(
				Transform.class,
				GraphicResources.class,
				Powerup.class));
	}

	@Override
	protected Color getFillColor(Entity e) {
		return defaultFillColor;
	}
	@Override
	protected Color getOutlineColor(Entity e) {
		return defaultOutlineColor;
	}

}
