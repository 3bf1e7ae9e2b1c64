/*
 * Level-triggered key condition: true on every update while the key is held, not just the first.
 */
package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Condition testing the key-is-pressed state
 * 
 */
public class LCKeyDown extends LogicCondition {

    private final LogicParam<Integer> keyCode;

    public LCKeyDown(LogicParam<Integer> key) {
        this.keyCode = key;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        // A null key code gives false; a key never seen also reads as not pressed.
        return keyCode.value != null && logics.getKeyState(keyCode.value);
    }
}
