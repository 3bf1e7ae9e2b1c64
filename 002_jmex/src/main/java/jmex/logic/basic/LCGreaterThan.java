/*
 * Compares two numeric parameters as doubles, reading their current values at each check, so a
 * change made by a reaction such as LRSum shows in the next test.
 */
package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Greater than condition. True when a variable value exceeds a threshold.
 * 
 */
public class LCGreaterThan extends LogicCondition {
    private final LogicParam<? extends Number> value;
    private final LogicParam<? extends Number> threshold;

    public LCGreaterThan(LogicParam<? extends Number> value,
            LogicParam<? extends Number> threshold) {
        this.value = value;
        this.threshold = threshold;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        // The comparison is strict: a value of 3.0 against a threshold of 3 gives false.
        return value.value.doubleValue() > threshold.value.doubleValue();
    }
}
