package jmex.logic;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioRenderer;
import com.jme3.input.RawInputListener;
import com.jme3.input.event.JoyAxisEvent;
import com.jme3.input.event.JoyButtonEvent;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.input.event.TouchEvent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * An environment in which {@link jmex.logic.LogicCondition}s can be tested,
 * {@link jmex.logic.LogicReaction}s can be executed, and where
 * {@link jmex.logic.LogicTrigger}s can be collected. It provides a unified way
 * to access all sorts of input, such as keyboard and mouse input, and the
 * current time. An input listener is automatically added to track and expose
 * the user input.
 * 
 */
public class LogicEnvironment implements RawInputListener {

    /**
     * Sum of all tpf values passed to update, starting at 0.
     */
    private double timeline = 0;
    private int mouseMotionDx;
    private int mouseMotionDy;
    private int mouseMotionDw;
    /**
     * Holds the last reported state per key code. A key with no event yet is absent and reads as
     * not pressed.
     */
    private final Map<Integer, Boolean> keyStates = new HashMap<Integer, Boolean>();
    /**
     * Holds the last event per button. All unknown buttons share the UNDEFINED entry.
     */
    private final Map<MouseState.MouseButton, MouseState> mouseButtonStates = new EnumMap<MouseState.MouseButton, MouseState>(
            MouseState.MouseButton.class);
    private final ArrayList<LogicTrigger> triggers = new ArrayList<LogicTrigger>();
    private int testedIndex;
    private AudioRenderer audioRenderer;

    /**
     * @return the audio renderer, if available
     */
    public AudioRenderer getAudioRenderer() {
        return audioRenderer;
    }

    /**
     * Set the audio renderer for "play sound" actions
     * 
     * @param audioRenderer
     */
    public void setAudioRenderer(AudioRenderer audioRenderer) {
        this.audioRenderer = audioRenderer;
    }

    /**
     * Add a trigger. A trigger is tested during the next update.
     * 
     * @param t
     *            the trigger to add
     */
    public void addTrigger(LogicTrigger t) {
        triggers.add(t);
    }

    /**
     * Add a trigger from condition and reaction
     * 
     * @param c
     *            the condition
     * @param r
     *            the reaction to execute
     * @return the trigger
     */
    public LogicTrigger addTrigger(LogicCondition c, LogicReaction r) {
        LogicTrigger trigger = new LogicTrigger(new LogicParam<LogicCondition>(
                c), new LogicParam<LogicReaction>(r));
        triggers.add(trigger);
        return trigger;
    }

    @Override
    public void beginInput() {
    }

    @Override
    public void endInput() {
    }

    @Override
    public void onJoyAxisEvent(JoyAxisEvent e) {
    }

    @Override
    public void onJoyButtonEvent(JoyButtonEvent e) {
    }

    @Override
    public void onTouchEvent(TouchEvent e) {
    }

    @Override
    public void onMouseMotionEvent(MouseMotionEvent e) {
        updateMouseMotionState(e);
    }

    @Override
    public void onMouseButtonEvent(MouseButtonEvent e) {
        MouseState mouseState = new MouseState(e.getButtonIndex(), e
                .isPressed(), e.getX(), e.getY());
        mouseButtonStates.put(mouseState.button, mouseState);
    }

    @Override
    public void onKeyEvent(KeyInputEvent e) {
        keyStates.put(e.getKeyCode(), e.isPressed());
    }

    /**
     * Accessor for the current {@link MouseState}
     * 
     * @param button
     *            the mouse button
     * @return the current state of the specified button
     */
    public MouseState getMouseButtonState(MouseState.MouseButton button) {
        // Returns null for a button that has had no event since this environment was installed.
        return mouseButtonStates.get(button);
    }

    /**
     * Accessor for the current key state
     * 
     * @param keyCode
     *            the key code (see {@link com.jme3.input.KeyInput})
     * @return <code>true</code> if the key is pressed,
     *         <code>false<code> otherwise
     */
    public boolean getKeyState(int keyCode) {
        Boolean state = keyStates.get(keyCode);
        if (state == null) {
            return false;
        } else {
            return state.booleanValue();
        }
    }

    /**
     * Update the environment. This method moves the timeline and tests all
     * triggers.
     * 
     * @param tpf
     *            the elapsed time, see
     *            {@link com.jme3.app.SimpleApplication#simpleUpdate(float)}
     */
    public void update(float tpf) {
        timeline += tpf;
        // Indexed loop that reads size on each pass, because reactions may add or remove triggers
        // during the loop. An iterator would throw ConcurrentModificationException. A trigger
        // added here is tested in this same update; removeTrigger moves the index back when it
        // removes the tested trigger or an earlier one, so none after it is skipped.
        for (testedIndex = 0; testedIndex < triggers.size(); testedIndex++) {
            triggers.get(testedIndex).test(this);
        }
        // Cleared after the triggers ran, so conditions see the motion reported since the previous
        // update. A frame without motion reads 0.
        clearMouseMotionState();
    }

    /**
     * @return the delta in wheel position since last update (see
     *         {@link com.jme3.input.event.MouseMotionEvent#getDeltaWheel()}
     */
    public int getMouseMotionDw() {
        return mouseMotionDw;
    }

    public int getMouseMotionDx() {
        return mouseMotionDx;
    }

    public int getMouseMotionDy() {
        return mouseMotionDy;
    }

    /**
     * @return the elapsed time in seconds since this environment was created
     */
    public double getTimeline() {
        return timeline;
    }

    private void updateMouseMotionState(MouseMotionEvent e) {
        // Several events may arrive between two updates: their deltas add up.
        mouseMotionDx += e.getDX();
        mouseMotionDy += e.getDY();
        mouseMotionDw += e.getDeltaWheel();
    }

    private void clearMouseMotionState() {
        mouseMotionDw = 0;
        mouseMotionDx = 0;
        mouseMotionDy = 0;
    }

    /**
     * Remove a trigger.
     * 
     * @param value
     */
    public void removeTrigger(LogicTrigger value) {
        int index = this.triggers.indexOf(value);
        if (index >= 0 && index <= testedIndex) {
            testedIndex--;
        }
        this.triggers.remove(value);
    }

    /**
     * A convenience method that adds this environment to the input manager of
     * the specified application.
     * 
     * @param app
     *            the application
     */
    public void install(SimpleApplication app) {
        // Input events reach this environment only after it is registered here. Until then all
        // keys read as not pressed.
        app.getInputManager().addRawInputListener(this);
        // Without this renderer the sound reactions do nothing.
        setAudioRenderer(app.getAudioRenderer());
    }
}
