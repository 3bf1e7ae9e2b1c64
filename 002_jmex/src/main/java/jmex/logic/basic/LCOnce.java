package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;

/**
 * Condition that is initially true but then becomes false. This is essential
 * for preventing triggers from running repeatedly, which makes sense for events
 * like mouse click or key pressed, but for example when a machine is switched
 * on, its sounds should start once, but other triggers should be activated each
 * frame, as long as the machine is switched on.
 * 
 */
public class LCOnce extends LogicCondition {

    private boolean triggered;

    @Override
    public boolean check(LogicEnvironment logics) {
        // State is per instance: if shared between triggers, only the first one checked gets true.
        // Inside an And both sides run, so this is used up on the first update even if the other
        // side is false.
        if (triggered) {
            return false;
        } else {
            triggered = true;
            return true;
        }
    }
}
