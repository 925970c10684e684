/*
 * Static shortcuts for building Artemis aspects, which are the component filters entity systems
 * use to pick their entities. The all overloads require every listed component type, the any
 * overloads require at least one of them, and none gives an aspect with no component types. Each
 * method passes its arguments unchanged to the matching Aspect factory, so the aspects match
 * exactly what Aspect itself would build.
 */
package nl.lannevel.common.utils;

import com.artemis.Aspect;
import com.artemis.Component;

public class Aspects {
	public static Aspect one(Class<? extends Component> t) {
		return Aspect.getAspectForOne(t);
	}

	// ALL //

	public static Aspect all(Class<? extends Component> t) {
		return Aspect.getAspectForAll(t);
	}

	public static Aspect all(Class<? extends Component> t, Class<? extends Component> t2) {
		return Aspect.getAspectForAll(t, t2);
	}

	public static Aspect all(Class<? extends Component> t, Class<? extends Component> t2, Class<? extends Component> t3) {
		return Aspect.getAspectForAll(t, t2, t3);
	}

	public static Aspect all(Class<? extends Component> t, Class<? extends Component> t2, Class<? extends Component> t3,
			Class<? extends Component> t4) {
		return Aspect.getAspectForAll(t, t2, t3, t4);
	}

	/**
	 * For five or more types: the first type is a separate parameter, so a call always names at
	 * least one component.
	 */
	public static Aspect all(Class<? extends Component> t, Class<? extends Component>... types) {
		return Aspect.getAspectForAll(t, types);
	}

	// ALL //

	// ANY //

	public static Aspect any(Class<? extends Component> t) {
		// Builds the same aspect as one(t); the two are aliases.
		return Aspect.getAspectForOne(t);
	}

	public static Aspect any(Class<? extends Component> t, Class<? extends Component> t2) {
		return Aspect.getAspectForOne(t, t2);
	}

	public static Aspect any(Class<? extends Component> t, Class<? extends Component> t2, Class<? extends Component> t3) {
		return Aspect.getAspectForOne(t, t2, t3);
	}

	public static Aspect any(Class<? extends Component> t, Class<? extends Component> t2, Class<? extends Component> t3,
			Class<? extends Component> t4) {
		return Aspect.getAspectForOne(t, t2, t3, t4);
	}

	public static Aspect any(Class<? extends Component> t, Class<? extends Component>... types) {
		return Aspect.getAspectForOne(t, types);
	}

	// ANY //

	public static Aspect none() {
		// Returns the library's empty aspect, which lists no required or optional component types.
		return Aspect.getEmpty();
	}
}
