package nl.lannevel.blueplanet.systems.rendering;

import com.artemis.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.BluePlanetPreferences;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.GraphicResources;
import nl.lannevel.blueplanet.components.Player;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.utils.Aspects;

/**
 * Draws the player's ship, flashing its colours while the player is invulnerable. process chooses
 * the fill and outline colours, stores the entity in playerEntity and calls super.process. The
 * overridden setModelMatrix reads playerEntity to apply the mesh adjustment from its
 * GraphicResources. The colour getters return the fields set just before super.process.
 */
public class ShipRenderer extends SilhouetteRenderer {

	private final Color fillColor = new Color(BluePlanetPreferences.defaultFillColor);
	private final Color outlineColor = new Color(BluePlanetPreferences.defaultOutlineColor);

	Entity playerEntity = null; // entity being processed, used by setModelMatrix

	@SuppressWarnings("unchecked")
	public ShipRenderer(){
		super(BluePlanet.assets.getMesh("data/models/ship.obj"),
				Aspects.all(
				Transform.class,
				GraphicResources.class,
				Player.class
			)
		);
	}

	@Override
	protected void process(Entity e){
	    // Must be set before super.process, because setModelMatrix takes its GraphicResources from
	    // this field rather than from a parameter.
	    playerEntity = e;

	    Player p = Components.playerMap.get(e);
	    if(p.isInvulnerable()){
	        int frequency = 3;
	        // The phase grows with the time already spent invulnerable. With frequency 3, the
	        // ratio completes one cycle every 2π/3, about 2.09 time units.
	        float period  = frequency * (p.maxInvulnerableTime - p.invulnerableTimer);
	        float ratio   = ( MathUtils.sin(period) + 1.0f ) / 2.0f;
	        tweenColorForWarning(fillColor,    BluePlanetPreferences.defaultFillColor,    ratio);
	        tweenColorForWarning(outlineColor, BluePlanetPreferences.defaultOutlineColor, ratio);
	    }
	    else {
	        setColorsToDefault();
	    }
	    super.process(e);
	}

	@Override
	@Deprecated
	protected void setModelMatrix(Transform t, float scale){
		final ShaderProgram shader = BluePlanet.assets.modelShader;
		modelMatrix.idt();
		modelMatrix.scl(t.getScale() * scale);
		modelMatrix.mul(t.rotation);
		modelMatrix.trn(t.position);
		GraphicResources g = Components.graphicResourcesMap.get(playerEntity);
		// Applied after the translation, so the mesh adjustment acts in the model's local space
		// before the entity transform.
		modelMatrix.mul(g.adjustMesh);
		// Uploaded to the shared model shader, so it affects whatever is drawn next with that
		// shader.
		shader.setUniformMatrix("model_matrix", modelMatrix);
	}
	private void setColorsToDefault(){
		fillColor.set(BluePlanetPreferences.defaultFillColor);
		outlineColor.set(BluePlanetPreferences.defaultOutlineColor);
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
