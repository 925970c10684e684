/*
 * Names the mesh an entity is drawn with, plus an optional adjustment matrix that the one-argument
 * constructor leaves null.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;
import com.badlogic.gdx.math.Matrix4;

public class GraphicResources extends Component {
	public final String mesh;
	public final Matrix4 adjustMesh;
	
	public GraphicResources(String mesh) {
		this(mesh, null);
	}
	
	public GraphicResources(String mesh, Matrix4 adjustMesh) {
		this.mesh = mesh;
		this.adjustMesh = adjustMesh;
	}
}
