package nl.lannevel.common.utils;

import com.artemis.Component;
import com.artemis.ComponentMapper;
import com.artemis.World;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Objects;

import nl.lannevel.common.LannevelApplication;

/**
 * Small helpers shared by the game: disposing, platform checks, generated meshes, component
 * mappers and a few collection and vector utilities.
 */
public class Utils {
	/**
	 * Disposes the given object when it is not null. Returns null, so a field can be cleared in
	 * the same statement.
	 */
	public static <T extends Disposable> T safeDispose(T disposable) {
		if (disposable != null) {
			disposable.dispose();
		}
		return null;
	}

	/**
	 * Only a LannevelApplication can say it is the free version; anything else is the full one.
	 */
	public static boolean isFreeVersion() {
		return Gdx.app instanceof LannevelApplication && ((LannevelApplication) Gdx.app).isFreeVersion();
	}

	public static boolean isAndroid() {
		return Gdx.app.getType() == ApplicationType.Android;
	}

	public static boolean isDesktop() {
		return Gdx.app.getType() == ApplicationType.Desktop;
	}

	private static Mesh createMesh(float[] vertices, short[] indices) {
		Mesh mesh = new Mesh(true, vertices.length / 8, indices.length, VertexAttribute.Position(),
				VertexAttribute.Normal(), VertexAttribute.TexCoords(0));
		mesh.setVertices(vertices);
		mesh.setIndices(indices);
		return mesh;
	}

	/**
	 * A cube from -1 to 1 on each axis, so a scale equals the half extent of a Bullet box of that
	 * size. Its faces wind counter-clockwise seen from outside.
	 */
	public static Mesh createCube() {
		float[] vertices = new float[6 * 4 * 8];
		short[] indices = new short[6 * 6];
		float[] corners = {-1, -1, 1, -1, 1, 1, -1, 1};
		int v = 0, i = 0;
		for (int axis = 0; axis < 3; axis++) {
			for (int sign = 1; sign >= -1; sign -= 2) {
				// u x v equals the face normal, so going round the corners in u, v is
				// counter-clockwise from outside.
				int u = sign > 0 ? (axis + 1) % 3 : (axis + 2) % 3;
				int w = sign > 0 ? (axis + 2) % 3 : (axis + 1) % 3;
				short first = (short) (v / 8);
				for (int c = 0; c < 8; c += 2) {
					float[] vertex = new float[8];
					vertex[axis] = sign;
					vertex[u] = corners[c];
					vertex[w] = corners[c + 1];
					vertex[3 + axis] = sign;
					vertex[6] = (corners[c] + 1) / 2f;
					vertex[7] = (corners[c + 1] + 1) / 2f;
					System.arraycopy(vertex, 0, vertices, v, 8);
					v += 8;
				}
				short[] face = {0, 1, 2, 0, 2, 3};
				for (short index : face) {
					indices[i++] = (short) (first + index);
				}
			}
		}
		return createMesh(vertices, indices);
	}

	/**
	 * A sphere of the given radius and height (both 1 for a unit sphere) in slices by stacks
	 * segments, with outward normals and equirectangular texture coordinates. Its triangles face
	 * inward: the planet culls front faces to be seen from outside, the sky dome back faces to be
	 * seen from inside.
	 */
	public static Mesh createSphere(float radius, float height, int slices, int stacks) {
		float[] vertices = new float[(slices + 1) * (stacks + 1) * 8];
		short[] indices = new short[slices * stacks * 6];
		int v = 0;
		for (int stack = 0; stack <= stacks; stack++) {
			float theta = MathUtils.PI * stack / stacks;
			for (int slice = 0; slice <= slices; slice++) {
				float phi = MathUtils.PI2 * slice / slices;
				float x = MathUtils.sin(theta) * MathUtils.cos(phi);
				float y = MathUtils.cos(theta);
				float z = MathUtils.sin(theta) * MathUtils.sin(phi);
				float[] vertex = {x * radius, y * height, z * radius, x, y, z, (float) slice / slices, (float) stack / stacks};
				System.arraycopy(vertex, 0, vertices, v, 8);
				v += 8;
			}
		}
		int i = 0;
		for (int stack = 0; stack < stacks; stack++) {
			for (int slice = 0; slice < slices; slice++) {
				short a = (short) (stack * (slices + 1) + slice);
				short b = (short) (a + slices + 1);
				short[] quad = {a, b, (short) (b + 1), a, (short) (b + 1), (short) (a + 1)};
				System.arraycopy(quad, 0, indices, i, 6);
				i += 6;
			}
		}
		return createMesh(vertices, indices);
	}

	/**
	 * Sets every ComponentMapper field of the class and its superclasses to the world's mapper for
	 * the field's component type. With a null object only the static fields are set.
	 */
	@SuppressWarnings("unchecked")
	public static void componentMapper(Class<?> type, Object object, World world) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() != ComponentMapper.class || (object == null && !Modifier.isStatic(field.getModifiers()))) {
					continue;
				}
				Class<? extends Component> componentType = (Class<? extends Component>)
						((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				try {
					field.setAccessible(true);
					field.set(object, world.getMapper(componentType));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public static <T> T random(List<T> list) {
		return list.get(MathUtils.random(list.size() - 1));
	}

	/**
	 * Returns the index of the first element equal to value, or -1.
	 */
	public static <T> int find(T[] array, T value) {
		for (int i = 0; i < array.length; i++) {
			if (Objects.equals(array[i], value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reads an internal file as text.
	 */
	public static String readFromFile(String filename) {
		return Gdx.files.internal(filename).readString();
	}

	/**
	 * Limits the vector's length to max, keeping its direction.
	 */
	public static Vector2 clamp(Vector2 vector, float max) {
		return vector.limit(max);
	}
}
