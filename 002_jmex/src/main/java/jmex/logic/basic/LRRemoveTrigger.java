/*
 * Reaction that removes a trigger through removeTrigger, which moves the update loop's index back
 * so a removal during update skips no other trigger.
 */
package jmex.logic.basic;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;
import jmex.logic.LogicTrigger;

/**
 * Reaction that removes the specified trigger.
 * 
 */
public class LRRemoveTrigger extends LogicReaction {

    private final LogicParam<LogicTrigger> trigger;

    public LRRemoveTrigger(LogicParam<LogicTrigger> trigger) {
        this.trigger = trigger;
    }

    @Override
    public void act(LogicEnvironment logics) {
        // A null value is ignored, since the public wrapper can be filled after construction.
        if (trigger.value != null) {
            logics.removeTrigger(trigger.value);
        }
    }
}
