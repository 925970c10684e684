/*
 * Bullet collision group bits of 1, 2, 4 and 8, each paired with a mask of the groups it collides
 * with; Ship's mask works out to 15.
 */
package nl.lannevel.blueplanet;

public enum CollisionFilter {
    Ship(1) {
        public short collidesWith() {
            return (short) (Pickup.getGroup() | Ship.getGroup() | Bullet.getGroup() | Asteroid.getGroup());
        }
    },
    Bullet(2) {
        public short collidesWith() {
            return Asteroid.getGroup();
        }
    },
    Asteroid(4) {
        public short collidesWith() {
            return (short) (Ship.getGroup() | Bullet.getGroup() | Asteroid.getGroup());
        }
    },
    Pickup(8) {
        public short collidesWith() {
            return Ship.getGroup();
        }
    };

    private final short group;

    CollisionFilter(int type) {
        this.group = (short) type;
    }

    public short getGroup() {
        return group;
    }

    public abstract short collidesWith();
}
