/*
 * Counts each entity's TimeToLive down by the world delta and removes the entity when it runs out.
 */
package nl.lannevel.common.systems;

import com.artemis.Entity;

import nl.lannevel.common.components.Components;
import nl.lannevel.common.components.TimeToLive;
import nl.lannevel.common.utils.Aspects;

public class TimeToLiveCheck extends LannevelEntitySystem {

	@SuppressWarnings("unchecked")
	public TimeToLiveCheck() {
		super(Aspects.all(TimeToLive.class));
	}
	
	@Override
	protected void process(Entity e) {
		TimeToLive timeToLive = Components.timeToLiveMap.get(e);
		timeToLive.remainingTime -= world.getDelta();
		// A lifetime of 0.1 with a delta of 0.25 drops to -0.15 and expires here. Poolable
		// entities are only disabled, and all others are deleted.
		if (timeToLive.remainingTime <= 0) {
			if (Components.poolableMap.has(e)) {
				e.disable();
			} else {
				e.deleteFromWorld();
			}
		}
	}

}
