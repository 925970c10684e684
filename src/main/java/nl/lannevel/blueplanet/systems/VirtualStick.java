package nl.lannevel.blueplanet.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import nl.lannevel.common.PreferenceSetting;

/**
 * Abstraction for the virtual joystick functionality of the game.
 */
public final class VirtualStick {

	//------- Members ----------------------------------------
	private ControlMode mode;
	/**
	 * In Freestyle, start keeps its last anchor between touches; setControlMode only moves it in
	 * Classic.
	 */
	private final Vector2 start = new Vector2();
	private final Vector2 current = new Vector2();
	/**
	 * The deadzone is half the maximum deflection, so getAdjustedDeflection reaches exactly 1 at
	 * full deflection.
	 */
	public final float maxDeflection = 81.0f;
	public final float deadzone = 40.5f;
	private int currentPointer = -1;
	private boolean active = false;

	//------- Con- & Destructors ------------------------------
	public VirtualStick(ControlMode mode){
		setControlMode(mode);
	}
	
	public boolean inRange(float x, float y){
		// Squared distances avoid a square root; a point exactly on the edge counts as out of
		// range.
		return (start.dst2(x, y) < maxDeflection*maxDeflection);
	}

	//------- Event handling ----------------------------------
	
	public boolean touchDown(int x, int y, int pointer){
		boolean consumed = false;
		
		if(currentPointer == -1) { // we haven't been touched by a finger yet?
			// Freestyle anchors the stick wherever the first finger lands. Classic never enters
			// here because setControlMode leaves it active.
			if(!active && ControlMode.Freestyle == mode) { // No, so activate the stick at the point where the finger touches the screen
				start.set(x, y);
				current.set(start);
				currentPointer = pointer;
				active = true;
				consumed = true;
			} else if(ControlMode.Classic == this.mode && inRange(x, y)) {
					// already active, so we should now be able to drag the
					// thumb. We only react if we touch the virtual stick, not the
					// entire screen
					current.set(x, y);
					currentPointer = pointer;
					active = true;
					consumed = true;
			}			
		}

		return consumed;
	}

	public boolean touchDragged(int x, int y, int pointer){
		boolean consumed = false;
		
		if(isCurrentPointer(pointer)) {
			// We're active, and the current pointer is still dragging
			if(inRange(x,y)){
				// still in the joystick's range
				current.set(x, y);
			} else {
				// dragged beyond the maximum range of the joystick
				// so project back the position on the circular edge of the joystick
				current.set(x, y).sub(start).nor().scl(maxDeflection).add(start);
			}
			consumed = true;
		}

		return consumed;
	}

	public boolean touchUp(int x, int y, int pointer){
		boolean consumed = false;
		
		if(isCurrentPointer(pointer)) {
			// Freestyle goes inactive so the next touch re-anchors the stick; Classic stays active
			// at its fixed spot.
			active = ControlMode.Freestyle != mode;
			current.set(start);
			currentPointer = -1;
			consumed = true;
		}

		return consumed;
	}
	
	private boolean isCurrentPointer(int pointer){
		return (currentPointer == pointer) && active;
	}
	
	//------- Getters and setters -----------------------------
	public Vector2 getCurrentLocation(){
		return current;
	}
	
	public Vector2 getStartLocation(){
		return start;
	}
	
	public Vector2 getDeltaFromOrigin(){
		// cpy() is used so start and current are left unchanged.
		return current.cpy().sub(start);
	}
	
	public Vector2 getDirection(){
		return getDeltaFromOrigin().nor();
	}

	/** Returns the joystick deflection, in range (0,1) **/
	public float getAdjustedDeflection(){
		float depressedBy = getDeltaFromOrigin().len();
		return (depressedBy < deadzone)
				? 0
				: (depressedBy - deadzone) / deadzone;
	}

	public boolean isActive(){
		// A stick at rest (current == start) is reported as inactive.
		return active && !current.equals(start);
	}

	public boolean isClassicMode(){
		return ControlMode.Classic == mode;
	}
	
	public ControlMode getControlMode(){
		return this.mode;
	}
	
	public void setControlMode(ControlMode mode){
		this.mode = mode;
		
		// Reset to defaults
		currentPointer = -1;
		if(mode == ControlMode.Classic) {
			// Touch y runs downward, so this is 150 px from the left and 200 px above the bottom.
			// It is fixed at the time the mode is set.
			start.set(150, Gdx.graphics.getHeight() - 200);
			active = true;
		}
		else active = false;
		
		current.set(start);
	}

	/* ** ENUM Control modes ** */
	public static enum ControlMode implements PreferenceSetting {
		Classic("Classic", "Steer with your left hand, shoot by tapping the screen"), Freestyle("Freestyle", "The first finger to touch the screen steers,\na second tap shoots");

		private final String name;
		private final String description;


		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			return description;
		}

		private ControlMode(String name, String description) {
			this.name = name;
			this.description = description;
		}
	}
}
