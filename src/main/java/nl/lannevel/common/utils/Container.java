package nl.lannevel.common.utils;

import com.badlogic.gdx.math.MathUtils;

/**
 * Tracks a current over max value such as health; setters keep current within zero and max.
 */
public final class Container {
	private float current = 0.0f;
	private float max = 0.0f;

	/**
	 * Compares with Float.compare, so NaN equals NaN while 0.0 and -0.0 differ, matching hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Container))
			return false;
		Container other = (Container) o;
		if (Float.compare(getCurrent(), other.getCurrent()) != 0)
			return false;
		if (Float.compare(getMax(), other.getMax()) != 0)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 31 + Float.floatToIntBits(getCurrent());
		return 31 * result + Float.floatToIntBits(getMax());
	}

	/**
	 * Create a new container that will track a current over max type variable
	 */
	public Container(float current, float max) {
		this.current = current;
		this.max = max;
	}

	public Container(Container container) {
		this.current = container.current;
		this.max = container.max;
	}

	/**
	 * Create a new container that will track a current over max type variable. By
	 * default, the current will be set to the max.
	 * 
	 * @param max
	 *            The max cap of the container
	 */
	public Container(float max) {
		// Current starts at max, so a new container is full.
		this(max, max);
	}

	public float getCurrent() {
		return current;
	}

	public void setCurrent(float current) {
		// Any value outside zero to max is clamped: with max 100, 120 becomes 100 and -5 becomes
		// 0.
		this.current = MathUtils.clamp(current, 0, max);
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
		// Re-clamps current to the new max: lowering max from 100 to 50 with current 80 leaves
		// current 50.
		setCurrent(current);
	}

	public float getPercentage() {
		// Fraction from zero to one, e.g. 25 of 100 gives 0.25.
		return current / max;
	}

	public boolean isFull() {
		return current == max;
	}

	public boolean isEmpty() {
		return current == 0;
	}

	public void fill() {
		setCurrent(getMax());
	}

	public void clear() {
		setCurrent(0);
	}

	public void remove(float value) {
		setCurrent(current - value);
	}

	public void add(float value) {
		setCurrent(current + value);
	}

	@Override
	public String toString() {
		return "[" + current + "/" + max + "]";
	}
}
