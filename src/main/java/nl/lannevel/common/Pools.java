/*
 * Shared static pools of libGDX math objects, so temporaries can be reused instead of allocated
 * each frame. Callers obtain an instance, use it and free it back to the same pool. These pools do
 * not override reset, so a reused instance may still hold values from its last use and every
 * component should be set after obtain.
 */
package nl.lannevel.common;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class Pools {
    /**
     * The constructor argument is only the initial capacity; the pool grows when more objects are
     * free at once.
     */
    public final static Pool<Vector3> Vector3 = new Pool<Vector3>(4) {
        @Override
        protected Vector3 newObject() {
            return new Vector3();
        }
    };
    public final static Pool<Vector2> Vector2 = new Pool<Vector2>(2) {
        @Override
        protected Vector2 newObject() {
            return new Vector2();
        }
    };
    public final static Pool<Quaternion> Quaternion = new Pool<Quaternion>(2) {
        @Override
        protected Quaternion newObject() {
            return new Quaternion();
        }
    };
    public final static Pool<Matrix4> Matrix4 = new Pool<Matrix4>(2) {
        @Override
        protected Matrix4 newObject() {
            return new Matrix4();
        }
    };
    public final static Pool<Matrix3> Matrix3 = new Pool<Matrix3>(2) {
        @Override
        protected Matrix3 newObject() {
            return new Matrix3();
        }
    };
    public final static Pool<Rectangle> Rectangle = new Pool<Rectangle>(2) {
        @Override
        protected Rectangle newObject() {
            return new Rectangle();
        }
    };
}
