package nl.lannevel.common.systems;

import com.artemis.Entity;

import nl.lannevel.common.components.Components;
import nl.lannevel.common.components.Poolable;
import nl.lannevel.common.utils.Aspects;

/**
 * Puts Poolable entities back in their pool when they are removed from this system.
 */
public class PoolSystem extends LannevelEntitySystem {
	@SuppressWarnings("unchecked")
	public PoolSystem() {
		super(Aspects.all(Poolable.class));
	}
	
	/**
	 * This system never processes entities; it acts only when one is removed.
	 */
	@Override
	protected boolean checkProcessing() {
		return false;
	}
	
	@Override
	protected void removed(Entity e) {
		// Returns the entity to the pool stored in its Poolable component.
		Components.poolableMap.get(e).pool().free(e);
	}
}
