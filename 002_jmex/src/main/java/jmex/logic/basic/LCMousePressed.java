package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.MouseState;

/**
 * Condition testing for a mouse button being pressed. Keeps track of the last
 * pressed state, so it only becomes true in the update immediately after the
 * button is pressed.
 * 
 */
public class LCMousePressed extends LogicCondition {
    private final LogicParam<MouseState.MouseButton> button;
    /**
     * Starts false, so a button must be seen up once before a press counts. A button already held
     * on the first check does not fire.
     */
    private boolean wasUp;

    public LCMousePressed(LogicParam<MouseState.MouseButton> button) {
        this.button = button;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        if (button.value == null) {
            return false;
        }
        MouseState buttonState = logics.getMouseButtonState(button.value);
        // A button with no event yet counts as up.
        boolean isDown = buttonState == null ? false : buttonState.pressed;
        if (wasUp && isDown) {
            wasUp = false;
            return true;
        }
        if (!isDown) {
            wasUp = true;
        }
        return false;
    }
}
