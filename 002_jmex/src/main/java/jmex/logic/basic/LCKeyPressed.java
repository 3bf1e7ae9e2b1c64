package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Condition testing for a key being pressed. Keeps track of the last pressed
 * state, so it only becomes true in the update immediately after the key is
 * pressed.
 * 
 */
public class LCKeyPressed extends LogicCondition {
    private final LogicParam<Integer> key;
    private boolean wasDown;

    public LCKeyPressed(LogicParam<Integer> key) {
        this.key = key;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        // With a null key, isPressed is skipped and wasDown keeps its state.
        return key.value != null && isPressed(logics);
    }

    /**
     * wasDown starts false, so a key already held on the first check counts as just pressed. Held,
     * held, up, held gives true, false, false, true.
     */
    private boolean isPressed(LogicEnvironment logics) {
        boolean isDown = logics.getKeyState(key.value);
        if (isDown) {
            if (!wasDown) {
                wasDown = true;
                return true;
            } else {
                return false;
            }
        } else {
            wasDown = false;
            return false;
        }
    }
}
