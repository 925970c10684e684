/*
 * Lombok generates fluent, chainable accessors and an all-field constructor that link a weapon
 * upgrade to the spawn point it came from and its description.
 */
package nl.lannevel.blueplanet.components;

import com.artemis.Component;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;
import nl.lannevel.blueplanet.systems.PowerupController;

@Data
@AllArgsConstructor
@Accessors(fluent = true, chain = true)
public class Powerup extends Component {
	private Weapon.Properties powerup;
	private PowerupController.SpawnPoint origin;
	private String description;
}
