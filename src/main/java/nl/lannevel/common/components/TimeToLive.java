package nl.lannevel.common.components;

import com.artemis.Component;

public class TimeToLive extends Component {
    /** Remaining lifetime; decreased by the world delta on every processing step. */
    public float remainingTime;
    
    /**
     * Expires once this drops to zero or below; a start value of zero or less expires on the first
     * step.
     */
    public TimeToLive (float remainingTime) {
        this.remainingTime = remainingTime;
    }
}
