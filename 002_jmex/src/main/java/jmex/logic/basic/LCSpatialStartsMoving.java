package jmex.logic.basic;

import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Condition that is true when a (hand-held) spatial starts moving. Keeps track
 * of the last moving state, so it only becomes true in the update immediately
 * after it starts moving.
 * 
 */
public class LCSpatialStartsMoving extends LogicCondition {

    private final LogicParam<Spatial> spatial;
    private final LogicParam<Float> speedThreshold;
    private Vector3f lastPosition;
    private double then;
    private boolean wasMoving;

    /**
     * 
     * @param spatial
     *            the spatial that should move
     * @param speedThreshold
     *            the threshold in units (world coordinates) per second
     */
    public LCSpatialStartsMoving(LogicParam<Spatial> spatial,
            LogicParam<Float> speedThreshold) {
        this.spatial = spatial;
        this.speedThreshold = speedThreshold;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        if (spatial.value == null) {
            return false;
        }
        if (speedThreshold.value == null) {
            return false;
        }
        if (lastPosition == null) {
            then = logics.getTimeline();
            // The first check only takes the position and time that the next samples measure from.
            lastPosition = spatial.value.getWorldTranslation().clone();
            return false;
        } else {
            Vector3f currentPosition = spatial.value.getWorldTranslation();
            double distance = currentPosition.distance(lastPosition);
            double now = logics.getTimeline();
            double deltaTime = now - then;
            // Speed is sampled only once more than 0.1 s has passed. Between samples the result is
            // false and lastPosition stays put, so slow movement adds up over the window. For
            // example, 0.3 units in 0.12 s is 2.5 units/s.
            if (deltaTime > 0.1) {
                lastPosition.set(currentPosition);
                double instantSpeed = distance / deltaTime;
                then = now;
                // Strictly greater, so a speed equal to the threshold counts as not moving.
                if (instantSpeed > speedThreshold.value) {
                    // True only on the sample where moving begins. wasMoving starts false, so a
                    // spatial already moving at the first sample also fires.
                    if (wasMoving) {
                        return false;
                    } else {
                        System.out.println("started");
                        wasMoving = true;
                        return true;
                    }
                } else {
                    if (wasMoving) {
                        wasMoving = false;
                    }
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
