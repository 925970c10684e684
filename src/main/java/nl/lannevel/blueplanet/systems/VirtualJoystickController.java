package nl.lannevel.blueplanet.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

import nl.lannevel.blueplanet.BluePlanet;

/** Custom input controller for running on a touch screen */
public class VirtualJoystickController extends InputAdapter {

	/**
	 * Static, so each new controller replaces the stick that every other reader of
	 * VirtualJoystickController.stick sees.
	 */
	public static VirtualStick stick;
	public boolean firing = false;
	
	
	public VirtualJoystickController(){
		stick = new VirtualStick(BluePlanet.preferences.getControlMode());
	}
	
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		pointer = mouseOrTouch(pointer, button);
		// A touch the stick does not claim is taken as a shot.
		if(!stick.touchDown(x,y,pointer)) firing = true;
		return true;
	}
	
	@Override
	public boolean touchUp(int x, int y, int pointer, int button){
		pointer = mouseOrTouch(pointer, button);
		// Firing also stops once no finger is left down, even if the lifted pointer belonged to
		// the stick.
		if(!stick.touchUp(x,y,pointer) || !Gdx.input.isTouched()) firing = false;
		return true;
	}
	
	@Override
	public boolean touchDragged(int x, int y, int pointer){
		if(stick.touchDragged(x,y,pointer)) return true;
		return false;
	}
	
	
	// Bit of a hack to allow the virtual joystick to work with a regular mouse
	protected int mouseOrTouch(int pointer, int button){
		// Touch pointer 0 is replaced by the mouse button, so a right click gets its own id;
		// touchDragged does not remap.
		if(pointer==0) return button;
		else return pointer;
	}
	
}
