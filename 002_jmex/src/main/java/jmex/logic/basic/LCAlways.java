/*
 * Condition that returns true on every check, so its trigger's reaction runs on each update.
 */
package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;

/**
 * Condition that is always true.
 * 
 */
public class LCAlways extends LogicCondition {

    @Override
    public boolean check(LogicEnvironment logics) {
        return true;
    }
}
