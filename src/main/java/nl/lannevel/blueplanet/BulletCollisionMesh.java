/*
 * Copies a render mesh's geometry into a Bullet triangle mesh for collision shapes.
 */
package nl.lannevel.blueplanet;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btTriangleMesh;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import nl.lannevel.common.Pools;

public class BulletCollisionMesh {
    /**
     * Takes the first three floats of each vertex as its position and scales them. Every three
     * positions read form one triangle, and a leftover one or two at the end are dropped. Example:
     * a 32-byte vertex gives a stride of 8 floats, so index 5 reads floats 40 to 42.
     */
    public static btTriangleMesh createTriangleMesh(Mesh mesh, float scale) {
        btTriangleMesh m = new btTriangleMesh();

        ShortBuffer indices = mesh.getIndicesBuffer();
        ((Buffer) indices).rewind();

        FloatBuffer vertices = mesh.getVerticesBuffer();
        ((Buffer) vertices).rewind();

        boolean hasIndices = mesh.getNumIndices() != 0;
        int vertexStride = mesh.getVertexSize() / 4;
        // Indexed meshes are walked through their index list, others vertex by vertex.
        int count = hasIndices ? mesh.getNumIndices() : mesh.getNumVertices();

        Vector3 v0 = Pools.Vector3.obtain();
        Vector3 v1 = Pools.Vector3.obtain();
        Vector3 v2 = Pools.Vector3.obtain();
        Vector3[] vectors = new Vector3[]{v0, v1, v2};

        short vectorIndex = 0;
        int i = -1;
        for (int verticesRead = 0; verticesRead < count; verticesRead++) {
            if (hasIndices) {
                // Indices are unsigned shorts.
                i = indices.get() & 0xFFFF;
            } else {
                i++;
            }
            vectors[vectorIndex].set(vertices.get(i * vertexStride),
                    vertices.get(i * vertexStride + 1),
                    vertices.get(i * vertexStride + 2));
            vectors[vectorIndex].scl(scale);
            vectorIndex++;
            if (vectorIndex == vectors.length) {
                // Passing true lets Bullet merge duplicate vertices as triangles are added.
                m.addTriangle(v0, v1, v2, true);
                vectorIndex = 0;
            }
        }

        Pools.Vector3.free(v0);
        Pools.Vector3.free(v1);
        Pools.Vector3.free(v2);

        return m;
    }
}
