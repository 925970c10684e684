package nl.lannevel.blueplanet.systems.rendering;

import com.artemis.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.components.Bullet;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.GraphicResources;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.components.TimeToLive;
import nl.lannevel.common.utils.Aspects;

/**
 * Draws bullets as cubes in a fixed reddish colour that fades out near the end of their lifetime.
 * process replaces the base silhouette drawing: it skips bullets outside the camera, sets the
 * shared model shader's colour uniform, builds the model matrix and renders the mesh with front
 * faces culled.
 */
public class BulletRenderer extends SilhouetteRenderer {

    private static final Color defaultBulletOutlineColor = new Color(1.0f, 0.4f, 0.4f,1.0f);

    protected final Color tmpColor = new Color();

	@SuppressWarnings("unchecked")
	public BulletRenderer() {
		super(BluePlanet.assets.getMesh("cube"),Aspects.all(
				Transform.class,
				GraphicResources.class,
				Bullet.class,
				TimeToLive.class
				));
	}

    private Color adjustAlpha(Color color, TimeToLive ttl){
    	// For example, remainingTime 0.5 halves the alpha, and at 0 the bullet is fully
    	// transparent. Above 1 the alpha is left unchanged.
    	if(ttl.remainingTime<1f) color.a *= ttl.remainingTime; // Only make it disappear when close to death, in order to retain clear visibility
    	return color;
    }

    @Override
    protected void process(Entity e) {
		ShaderProgram shader = BluePlanet.assets.modelShader;
		Transform t = Components.transformMap.get(e);
		if (isVisible(camera,t.position,3*t.getScale())){ // a little margin around the bullet
			// Reset from the default for every bullet, so the alpha scaling never builds up across
			// entities or frames.
			tmpColor.set(defaultBulletOutlineColor);
			final TimeToLive ttl = Components.timeToLiveMap.get(e);
			adjustAlpha(tmpColor, ttl);
			gl.glCullFace(GL20.GL_FRONT);
			shader.setUniformf("color",tmpColor);
			setModelMatrix(t,1f);
			mesh.render(shader,GL20.GL_TRIANGLES);
		}
	}
}
