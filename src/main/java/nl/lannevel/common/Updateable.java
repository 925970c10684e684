package nl.lannevel.common;

/**
 * delta is in seconds, which is the unit Gdx.graphics.getDeltaTime() returns.
 */
public interface Updateable {
	/**
	 * The delta value of {@code Gdx.graphics.getDeltaTime()} must be passed.
	 * @param delta as given from {@code Gdx.graphics.getDeltaTime()}
	 */
	public void update(float delta);
}
