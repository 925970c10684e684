package nl.lannevel.blueplanet;

import com.artemis.Entity;

import java.beans.ConstructorProperties;

/**
 * Encapsulates various types of simulation events to allow a more generalized notification.
 */
public interface SimulationEvent {

    /**
     * Provides data about the start of a new game.
     */
    final class NewGame implements SimulationEvent
    {
        /**
         * Immutable: every field is set once in the constructor.
         */
        public final Simulation source;
        public final Entity playerEntity;
        /**
         * True if game continued at current stage.
         */
        public final boolean isContinueGame;

        /**
         * These names let java.beans tooling match the constructor arguments to the fields by
         * name.
         */
        @ConstructorProperties({"source", "playerEntity", "isContinueGame"})
        public NewGame(Simulation source, Entity playerEntity, boolean isContinueGame)
        {
            this.source = source;
            this.playerEntity = playerEntity;
            this.isContinueGame = isContinueGame;
        }
    }
}
