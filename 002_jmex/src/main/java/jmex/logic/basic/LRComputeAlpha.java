package jmex.logic.basic;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;

/**
 * Reaction that computes an alpha value from a periodic function.
 * <code>f(t) = sin(f * t)</code> where <code>f</code> is the frequency
 * specified by a {@link jmex.logic.LogicParam}.
 * 
 */
public class LRComputeAlpha extends LogicReaction {
    private final LogicParam<Float> alpha;
    private final LogicParam<Float> speed;
    private double then;
    private double rad;

    /**
     * 
     * @param alpha
     *            the variable to set
     * @param speed
     *            the frequency
     */
    public LRComputeAlpha(LogicParam<Float> alpha, LogicParam<Float> speed) {
        this.alpha = alpha;
        this.speed = speed;
    }

    @Override
    public void act(LogicEnvironment logics) {
        // Zero marks "not started": the first act only records the time, and does so again while
        // the timeline is still 0.
        if (then == 0) {
            then = logics.getTimeline();
        } else {
            double now = logics.getTimeline();
            double dtime = now - then;
            then = now;
            // speed is in radians per second: speed π over 0.5 s gives π/2, so alpha is 1. The
            // result lies in [-1, 1]. speed must be non-null.
            rad += dtime * speed.value;
            alpha.value = (float) Math.sin(rad);
        }
    }
}
