/*
 * Exercises LogicEnvironment without a window. Events go in through onKeyEvent, onMouseButtonEvent
 * and onMouseMotionEvent, while conditions are checked and reactions run only on update(tpf). Each
 * trigger pairs a condition with a reaction; the Count reactions record how often they ran, so the
 * tests pin down edge detection, and/or combination, reading params when a reaction acts,
 * time-based values and triggers that remove themselves.
 */
package jmex.logic;

import static org.junit.Assert.assertEquals;

import com.jme3.input.KeyInput;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.MouseMotionEvent;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import jmex.logic.basic.LCAlways;
import jmex.logic.basic.LCGreaterThan;
import jmex.logic.basic.LCKeyPressed;
import jmex.logic.basic.LCKeyReleased;
import jmex.logic.basic.LCMousePressed;
import jmex.logic.basic.LCMouseReleased;
import jmex.logic.basic.LCSpatialStartsMoving;
import jmex.logic.basic.LCSpatialStopsMoving;
import jmex.logic.basic.LRComputeAlpha;
import jmex.logic.basic.LRRemoveTrigger;
import jmex.logic.basic.LRSetValue;
import jmex.logic.basic.LRSum;

import org.junit.Test;

/**
 * The rules of the logic engine that the games rest on, fed by jME input events.
 */
public class LogicEnvironmentTest {

    /**
     * JUnit builds a new test object for each test, so each test starts with an environment that
     * has no triggers.
     */
    private final LogicEnvironment logics = new LogicEnvironment();

    /** A reaction that counts how often it ran. */
    private static class Count extends LogicReaction {
        int count;

        @Override
        public void act(LogicEnvironment logics) {
            // act is called once per run of its trigger, so count is the number of runs.
            count++;
        }
    }

    private void key(int keyCode, boolean pressed) {
        logics.onKeyEvent(new KeyInputEvent(keyCode, ' ', pressed, false));
        // Each event is followed by exactly one 0.1 s update, which is when the conditions see it.
        logics.update(0.1f);
    }

    private void mouse(int buttonIndex, boolean pressed) {
        // Position (0, 0), since the conditions here only look at the button.
        logics.onMouseButtonEvent(new MouseButtonEvent(buttonIndex, pressed, 0, 0));
        logics.update(0.1f);
    }

    @Test
    public void keyConditionsFireOnceOnEachEdge() {
        Count pressed = new Count();
        Count released = new Count();
        logics.addTrigger(new LCKeyPressed(LogicParam.wrap(KeyInput.KEY_W)), pressed);
        logics.addTrigger(new LCKeyReleased(LogicParam.wrap(KeyInput.KEY_W)), released);

        key(KeyInput.KEY_W, true);
        // The extra update while W is still held must not fire the press again: a condition fires
        // on the edge, not for as long as the key is down.
        logics.update(0.1f);
        assertEquals(1, pressed.count);
        assertEquals(0, released.count);
        key(KeyInput.KEY_W, false);
        logics.update(0.1f);
        assertEquals(1, released.count);
        key(KeyInput.KEY_W, true);
        assertEquals(2, pressed.count);
        // A press of another key leaves the W trigger's count at 2.
        key(KeyInput.KEY_S, true);
        assertEquals(2, pressed.count);
    }

    @Test
    public void mouseConditionsFireOnceOnEachEdgeOfTheirButton() {
        Count pressed = new Count();
        Count released = new Count();
        LogicParam<MouseState.MouseButton> left = LogicParam.wrap(MouseState.MouseButton.LEFT);
        logics.addTrigger(new LCMousePressed(left), pressed);
        logics.addTrigger(new LCMouseReleased(left), released);

        // A press already held at the first check is not counted.
        mouse(0, true);
        assertEquals(0, pressed.count);
        // Unlike the first press, the first release is counted at once.
        mouse(0, false);
        assertEquals(1, released.count);
        mouse(0, true);
        logics.update(0.1f);
        // Once the environment has seen the button go up, the next press counts, and the extra
        // update does not count it twice.
        assertEquals(1, pressed.count);
        mouse(0, false);
        // Index 1 is the right button, 2 the middle one.
        mouse(1, true);
        mouse(2, true);
        // The right and middle presses leave the left-button triggers alone; the two left releases
        // make released 2.
        assertEquals(1, pressed.count);
        assertEquals(2, released.count);
    }

    @Test
    public void mouseMotionAddsUpUntilTheUpdate() {
        // Deltas are summed: dx 3 + 4 = 7, dy -2 + -1 = -3, wheel delta 1 + 1 = 2; the update then
        // sets them back to 0.
        logics.onMouseMotionEvent(new MouseMotionEvent(10, 10, 3, -2, 0, 1));
        logics.onMouseMotionEvent(new MouseMotionEvent(14, 9, 4, -1, 1, 1));
        assertEquals(7, logics.getMouseMotionDx());
        assertEquals(-3, logics.getMouseMotionDy());
        assertEquals(2, logics.getMouseMotionDw());
        logics.update(0.1f);
        assertEquals(0, logics.getMouseMotionDx());
    }

    @Test
    public void andAndOrCheckBothSides() {
        Count and = new Count();
        Count or = new Count();
        LogicParam<Integer> a = LogicParam.wrap(KeyInput.KEY_A);
        LogicParam<Integer> b = LogicParam.wrap(KeyInput.KEY_B);
        logics.addTrigger(new LCKeyPressed(a).and(new LCKeyPressed(b)), and);
        logics.addTrigger(new LCKeyPressed(a).or(new LCKeyPressed(b)), or);

        // B's press is used up while A is still up, so the and never holds.
        logics.onKeyEvent(new KeyInputEvent(KeyInput.KEY_B, ' ', true, false));
        logics.update(0.1f);
        key(KeyInput.KEY_A, true);
        logics.update(0.1f);
        assertEquals(0, and.count);
        // Both presses seen in one update give one run of the or, not a second one later.
        assertEquals(2, or.count);
    }

    @Test
    public void ammoRulesCountDownToZero() {
        // As game.Game joins them: a shot needs more than zero rounds and takes one.
        LogicParam<Number> rounds = LogicParam.<Number> wrap(2);
        Count shots = new Count();
        // Each update checks rounds > 0 and, if it holds, adds -1 and then runs the count: 2 to 1
        // to 0, after which the two remaining updates find 0 and do nothing.
        logics.addTrigger(new LCGreaterThan(rounds, LogicParam.wrap(0)),
                new LRSum(rounds, LogicParam.<Number> wrap(-1)).and(shots));
        for (int i = 0; i < 4; i++) {
            logics.update(0.1f);
        }
        assertEquals(2, shots.count);
        // The sum leaves a Double in the param, so the value compared is 0.0 and not the Integer
        // 0.
        assertEquals(0.0, rounds.value);
    }

    @Test
    public void setValueCopiesTheValueReadWhenItActs() {
        LogicParam<String> variable = LogicParam.wrap("old");
        LogicParam<String> newValue = LogicParam.wrap("first");
        logics.addTrigger(new LCAlways(), new LRSetValue<String>(variable, newValue));
        // The change made after the trigger was built still takes effect, because the reaction
        // reads newValue when it acts.
        newValue.value = "second";
        logics.update(0.1f);
        assertEquals("second", variable.value);
    }

    @Test
    public void computeAlphaFollowsTheSineOfTheTimeline() {
        LogicParam<Float> alpha = LogicParam.wrap(0f);
        logics.addTrigger(new LCAlways(), new LRComputeAlpha(alpha, LogicParam.wrap((float) Math.PI)));
        // The first update only starts the timeline, giving 0; the time then adds the later steps:
        // 0.5 gives sin(π·0.5) = 1, and 0.5 + 1 = 1.5 gives sin(1.5π) = -1.
        logics.update(0.25f);
        assertEquals(0f, alpha.value, 0);
        logics.update(0.5f);
        assertEquals(1f, alpha.value, 1e-6f);
        logics.update(1f);
        assertEquals(-1f, alpha.value, 1e-6f);
    }

    @Test
    public void aTriggerCanRemoveItself() {
        Count count = new Count();
        // Filled in once addTrigger returns the trigger, so the reaction can name its own trigger.
        LogicParam<LogicTrigger> self = new LogicParam<LogicTrigger>(null);
        // The count runs first, then the removal.
        self.value = logics.addTrigger(new LCAlways(), count.and(new LRRemoveTrigger(self)));
        logics.update(0.1f);
        logics.update(0.1f);
        // The second update no longer finds the trigger, so the count stays at 1.
        assertEquals(1, count.count);
    }

    @Test
    public void spatialConditionsFireWhenMovingStartsAndStops() {
        Node node = new Node("player");
        LogicParam<Spatial> spatial = LogicParam.<Spatial> wrap(node);
        Count starts = new Count();
        Count stops = new Count();
        logics.addTrigger(new LCSpatialStartsMoving(spatial, LogicParam.wrap(1f)), starts);
        logics.addTrigger(new LCSpatialStopsMoving(spatial, LogicParam.wrap(1f)), stops);

        // Resting away from the origin is not moving: the first check only takes the position.
        node.setLocalTranslation(5, 0, 0);
        logics.update(0.2f);
        logics.update(0.2f);
        assertEquals(0, starts.count);
        assertEquals(0, stops.count);
        // Speed is sampled once more than 0.1 s has passed.
        node.move(0, 0, 1);
        logics.update(0.05f);
        assertEquals(0, starts.count);
        // Only after 0.05 + 0.1 = 0.15 s is the displacement of 1 sampled, and then it counts as
        // moving.
        logics.update(0.1f);
        assertEquals(1, starts.count);
        // Moving on keeps the node moving: no second start and no stop.
        node.move(0, 0, 1);
        logics.update(0.2f);
        assertEquals(1, starts.count);
        assertEquals(0, stops.count);
        logics.update(0.2f);
        logics.update(0.2f);
        // Two updates without motion give exactly one stop.
        assertEquals(1, stops.count);
        node.move(0, 0, 1);
        logics.update(0.2f);
        // A new move after a stop fires a start again.
        assertEquals(2, starts.count);
    }
}
