package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.MouseState;

/**
 * Condition testing for a mouse button being released. Keeps track of the last
 * pressed state, so it only becomes true in the update immediately after the
 * button is released.
 * 
 */
public class LCMouseReleased extends LogicCondition {
    private final LogicParam<MouseState.MouseButton> button;
    private boolean wasDown;

    public LCMouseReleased(LogicParam<MouseState.MouseButton> button) {
        this.button = button;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        if (button.value == null) {
            return false;
        }
        MouseState mouseButtonState = logics.getMouseButtonState(button.value);
        // A button with no event yet counts as up.
        boolean isUp = !(mouseButtonState == null ? false
                : mouseButtonState.pressed);
        if (wasDown && isUp) {
            wasDown = false;
            return true;
        }
        // Remembers the state for the next check. Held then up gives false then true, and fires
        // only once per release.
        wasDown = !isUp;
        return false;
    }
}
