/*
 * Shared static component mappers; both stay null until something assigns them.
 */
package nl.lannevel.common.components;

import com.artemis.ComponentMapper;

public class Components {
	public static ComponentMapper<Poolable> poolableMap;
	public static ComponentMapper<TimeToLive> timeToLiveMap;
}
