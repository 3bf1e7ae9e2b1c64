/*
 * Estimates a spatial's speed from its world translation between successive checks and the
 * environment's timeline, and is true while that speed exceeds the threshold. The first check only
 * records a starting position and time and returns false.
 */
package jmex.logic.basic;

import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Condition that is true as long as the spatial moves faster than some
 * threshold.
 * 
 */
public class LCSpatialMoves extends LogicCondition {

    private final LogicParam<? extends Spatial> spatial;
    private final LogicParam<Float> speedThreshold;
    private Vector3f lastPosition;
    private double then;

    public LCSpatialMoves(LogicParam<? extends Spatial> spatial,
            LogicParam<Float> speedThreshold) {
        this.spatial = spatial;
        this.speedThreshold = speedThreshold;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        if (spatial.value == null || speedThreshold.value == null) {
            return false;
        }
        double now = logics.getTimeline();
        if (lastPosition == null) {
            // A new vector is made so lastPosition owns its data and the set() call below can
            // overwrite it without touching the spatial.
            lastPosition = new Vector3f(spatial.value.getWorldTranslation());
            then = now;
            return false;
        } else {
            Vector3f currentPosition = spatial.value.getWorldTranslation();
            double distance = currentPosition.distance(lastPosition);
            lastPosition.set(currentPosition);
            double dtime = now - then;
            then = now;
            // Speed in units per second: 0.5 units over 0.25 seconds gives 2.0; if two checks see
            // the same timeline value, dtime is 0 and the result is infinity (true) or NaN
            // (false).
            double speed = distance / dtime;
            return speed > speedThreshold.value;
        }
    }
}
