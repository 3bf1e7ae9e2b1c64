/*
 * Immutable snapshot of one mouse button event, which LogicEnvironment stores as the latest state
 * per button; the constructor turns the raw button index into a MouseButton.
 */
package jmex.logic;

public class MouseState {
    public static enum MouseButton {
        
        LEFT, MIDDLE, RIGHT, UNDEFINED;
    }
    public final MouseState.MouseButton button;
    public final boolean pressed;
    public final int x;
    public final int y;

    public MouseState(int buttonIndex, boolean pressed, int x, int y) {
        // Index 1 gives RIGHT and 2 gives MIDDLE, which is not the enum's declared order; any
        // other index, such as 3, gives UNDEFINED.
        switch (buttonIndex) {
        case 0: button = MouseButton.LEFT; break;
        case 1: button = MouseButton.RIGHT; break;
        case 2: button = MouseButton.MIDDLE; break;
        default: button = MouseButton.UNDEFINED;
        }
        this.pressed = pressed;
        this.x = x;
        this.y = y;
    }
}
