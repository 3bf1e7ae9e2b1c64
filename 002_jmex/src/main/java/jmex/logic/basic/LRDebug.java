/*
 * Reaction that prints the parameter's current value on each act, so one instance shows later
 * changes to the wrapped string.
 */
package jmex.logic.basic;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;

/**
 * Reaction that logs the specified message to System.out.
 * 
 */
public class LRDebug extends LogicReaction {
    private final LogicParam<String> debugMessage;

    public LRDebug(LogicParam<String> debugMessage) {
        this.debugMessage = debugMessage;
    }

    @Override
    public void act(LogicEnvironment logics) {
        // A null value prints a fixed placeholder line rather than the plain text null.
        if (debugMessage.value == null) {
            System.out.println("null debug message");
        } else {
            System.out.println(debugMessage.value);
        }
    }
}
