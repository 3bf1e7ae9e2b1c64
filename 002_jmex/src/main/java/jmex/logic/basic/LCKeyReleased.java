package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Condition testing for a key being released. Keeps track of the last pressed
 * state, so it only becomes true in the update immediately after the key is
 * released.
 * 
 */
public class LCKeyReleased extends LogicCondition {

    private final LogicParam<Integer> key;
    private boolean wasDown;

    public LCKeyReleased(LogicParam<Integer> key) {
        this.key = key;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        return key.value != null && isReleased(logics);
    }

    private boolean isReleased(LogicEnvironment logics) {
        boolean isDown = logics.getKeyState(key.value);
        // Only held followed by not held gives true: held, held, up, up gives false, false, true,
        // false. A key never seen held never fires.
        if (!isDown && wasDown) {
            wasDown = false;
            return true;
        } else if (isDown) {
            wasDown = true;
            return false;
        } else {
            return false;
        }
    }
}
