/*
 * A component that records which entity pool an entity belongs to, with equality and hash based
 * only on that pool.
 */
package nl.lannevel.common.components;

import com.artemis.Component;
import com.artemis.Entity;
import com.badlogic.gdx.utils.Pool;

import java.beans.ConstructorProperties;

public class Poolable extends Component {
	private final Pool<Entity> pool;

	@ConstructorProperties("pool")
	public Poolable(Pool<Entity> pool) {
		this.pool = pool;
	}

	public Pool<Entity> pool() {
		return pool;
	}

	@Override
	public String toString() {
		return "Poolable(pool=" + pool() + ")";
	}

	/**
	 * Lets a subclass refuse equality; equals asks the other object, so both sides must agree
	 * before the pools are compared.
	 */
	public boolean canEqual(Object other) {
		return other instanceof Poolable;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Poolable)) {
			return false;
		}
		Poolable other = (Poolable) o;
		if (!other.canEqual(this)) {
			return false;
		}
		Pool<Entity> thisPool = pool();
		Pool<Entity> otherPool = other.pool();
		return thisPool == null ? otherPool == null : thisPool.equals(otherPool);
	}

	@Override
	public int hashCode() {
		Pool<Entity> pool = pool();
		// A null pool hashes to 31; otherwise 31 is added to the pool's hash.
		return (pool == null ? 0 : pool.hashCode()) + 31;
	}
}
