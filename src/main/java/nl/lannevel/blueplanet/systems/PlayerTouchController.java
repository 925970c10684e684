/*
 * Turns touch-joystick and keyboard input into orbit motion, bullet fire and engine trail
 * particles for each entity with Controls, Orbit and PhysicalProperties. The constructor registers
 * its own joystick as input processor at index 1. The stick's direction and deflection are then
 * read through the static VirtualJoystickController.stick, while firing is read from this
 * instance. Every frame the thruster flags are cleared, set by whichever inputs acted, and then
 * used to emit trails at two points offset from the ship and turned by its rotation.
 */
package nl.lannevel.blueplanet.systems;

import com.artemis.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import nl.lannevel.blueplanet.BluePlanet;
import nl.lannevel.blueplanet.Simulation;
import nl.lannevel.blueplanet.components.Components;
import nl.lannevel.blueplanet.components.Controls;
import nl.lannevel.blueplanet.components.Orbit;
import nl.lannevel.blueplanet.components.PhysicalProperties;
import nl.lannevel.blueplanet.components.Transform;
import nl.lannevel.common.systems.LannevelEntitySystem;
import nl.lannevel.common.utils.Aspects;

/**
 * Implements player control through a touch screen.
 * 
 * 
 */
public class PlayerTouchController extends LannevelEntitySystem
{
	private final VirtualJoystickController joystick;
	/**
	 * Mirrored in x in the ship's local frame; the transform's rotation is applied to them each
	 * frame.
	 */
	private final Vector3 offsetLeftEngine = new Vector3(-10f, -10f, -10f);
	private final Vector3 offsetRightEngine = new Vector3(10f, -10f, -10f);
	private boolean activateLeftThruster;
	private boolean activateRightThruster;
	
	private final Vector3 positionLeftEngine = new Vector3();
	private final Vector3 positionRightEngine = new Vector3();
	private final Simulation simulation;
	
	public PlayerTouchController(final Simulation simulation) {
		super(Aspects.all(Controls.class, Orbit.class, PhysicalProperties.class));
		joystick = new VirtualJoystickController();
		BluePlanet.input.addProcessor(1, joystick);
		this.simulation = simulation;
	}
	
	private void updateControls(Entity player, float delta)
	{
		Orbit orbit = Components.orbitMap.get(player);
		PhysicalProperties properties = Components.physicalPropertiesMap.get(player);
		float translateSpeed = properties.maxVelocity;
		
		// Flags start false every frame, so trails appear only while some input is held.
		activateLeftThruster = false;
		activateRightThruster = false;
		
		// #### Process virtual joystick.
		if (VirtualJoystickController.stick.isActive())
		{
			Vector2 direction = VirtualJoystickController.stick.getDirection();
			// The components are swapped: the stick's y goes to direction.x and its x to
			// direction.y, and a rotate by PI follows each frame the stick is active.
			orbit.direction.set(direction.y, direction.x);
			orbit.rotate(MathUtils.PI);
			// Deflection is scaled by maxAcceleration and then applied negated along the direction
			// just set.
			float acceleration = VirtualJoystickController.stick.getAdjustedDeflection()*properties.maxAcceleration;
			orbit.accelerate(orbit.direction, -acceleration);
			
			// A centred stick gives zero acceleration and lights no thrusters.
			if (acceleration != 0)
			{
				activateLeftThruster = true;
				activateRightThruster = true;
			}
		}
		
		// #### Process firing input.
		if (joystick.firing || Gdx.input.isKeyPressed(Keys.SPACE))
		{
			// Called on each frame the fire button or space is held.
			simulation.fireBullet();
		}
		
		// #### Process keyboard input.
		if (Gdx.input.isKeyPressed(Keys.LEFT))
		{
			// PI2 times delta, so holding the key for one second adds PI2 in total; e.g. at delta
			// 1/60 each frame adds PI2/60.
			orbit.rotate(MathUtils.PI2*delta);
			activateLeftThruster = true;
		}
		
		if (Gdx.input.isKeyPressed(Keys.RIGHT))
		{
			orbit.rotate(-MathUtils.PI2*delta);
			activateRightThruster = true;
		}
		
		if (Gdx.input.isKeyPressed(Keys.UP))
		{
			// maxVelocity is passed as the acceleration amount; UP uses the negative sign and DOWN
			// the positive.
			orbit.accelerate(-translateSpeed);
			activateLeftThruster = true;
			activateRightThruster = true;
		}
		
		if (Gdx.input.isKeyPressed(Keys.DOWN))
		{
			orbit.accelerate(translateSpeed);
			activateLeftThruster = true;
			activateRightThruster = true;
		}
		
		// #### Update particle engines.
		Transform t = Components.transformMap.get(player);
		positionLeftEngine.set(t.position);
		positionRightEngine.set(t.position);
		// cpy() leaves the stored offsets unchanged. They are turned by the ship's rotation, so
		// the trails follow its heading.
		positionLeftEngine.add(offsetRightEngine.cpy().rot(t.rotation));
		positionRightEngine.add(offsetLeftEngine.cpy().rot(t.rotation));
		
		if (activateLeftThruster) simulation.particleSystem.addEngineTrail(positionLeftEngine);
		if (activateRightThruster) simulation.particleSystem.addEngineTrail(positionRightEngine);
	}

	@Override
	protected void process(Entity e) {
		updateControls(e, world.getDelta());
	}
	
	public void resize(int width, int height)
	{
		// Re-sets the stick's current control mode; this is the only action a resize takes here.
		VirtualJoystickController.stick.setControlMode(VirtualJoystickController.stick.getControlMode());
	}
}
