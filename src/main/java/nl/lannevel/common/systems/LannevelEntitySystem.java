package nl.lannevel.common.systems;

import com.artemis.Aspect;
import com.artemis.Entity;
import com.artemis.EntitySystem;
import com.artemis.utils.ImmutableBag;

import nl.lannevel.common.Toggle;
import nl.lannevel.common.Toggleable;
import nl.lannevel.common.utils.Parallel;

/**
 * My own version of EntitySystem.
 * 
 * Adds toggleability and parallel partitioning to an EntitySystem.
 */
public class LannevelEntitySystem extends EntitySystem implements Toggleable{
	private final Toggle toggle = new Toggle(this);
	@Override
	public void disable() {
		toggle.disable();
	}

	@Override
	public void enable() {
		toggle.enable();
	}

	@Override
	public boolean isEnabled() {
		return toggle.isEnabled();
	}

	@Override
	public void setEnabled(boolean value) {
		toggle.setEnabled(value);
	}

	@Override
	public void toggle() {
		toggle.toggle();
	}

	private boolean isParallel = false;
	/**
	 * Created once and reused, so parallel runs do not allocate a new body each frame.
	 */
	private final Parallel.LoopBody<Entity> loopBody = new Parallel.LoopBody<Entity>() {
		@Override
		public void run(Entity e) {
			// The outer this makes this call the system's process(Entity), not a method of the
			// anonymous class.
			LannevelEntitySystem.this.process(e);
		}
	};

	public LannevelEntitySystem(Aspect aspect) {
		super(aspect);
	}

	/**
	 * @return true if this system is set to process entities in parallel.
	 */
	public boolean isParallel() {
		return isParallel;
	}

	/**
	 * @param isParallel
	 *            true if you want this system to process entities in parallel.
	 * @return this instance.
	 */
	public LannevelEntitySystem isParallel(boolean isParallel) {
		this.isParallel = isParallel;
		return this;
	}

	/**
	 * Process a single entity. Default implementation does nothing. Override for actual processing. It is called both in
	 * sequential and in parallel mode.
	 * 
	 * @param e
	 *            the entity to process.
	 */
	protected void process(Entity e) {
	}

	@Override
	protected void processEntities(ImmutableBag<Entity> entities) {
		if (!isParallel()) {
			int s = entities.size();
			for (int i = 0; s > i; i++) {
				process(entities.get(i));
			}
		} else {
			// In parallel mode process(Entity) is handed to Parallel.forEachPartition. Overrides
			// may then run at the same time and must not share unsynchronized state.
			Parallel.forEachPartition(entities, loopBody);
		}
	}
	
	/**
	 * A disabled system is skipped entirely, so its entities are not processed.
	 */
	@Override
	protected boolean checkProcessing() {
		return isEnabled();
	}
}
