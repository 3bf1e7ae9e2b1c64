package jmex.logic.basic;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;

/**
 * Change the specified variable by the specified delta
 * 
 */
public class LRSum extends LogicReaction {
    private final LogicParam<Number> variable;
    private final LogicParam<Number> delta;

    /**
     * The reaction that changes a variable.
     * 
     * @param variable
     *            the variable to be modified
     * @param delta
     *            the delta by which the variable should be modified
     */
    public LRSum(LogicParam<Number> variable, LogicParam<Number> delta) {
        this.variable = variable;
        this.delta = delta;
    }

    @Override
    public void act(LogicEnvironment logics) {
        // The result is always stored as a Double: Integer 2 plus Integer 3 gives 5.0, which
        // LCEquals reports unequal to Integer 5. Null values throw.
        this.variable.value = this.variable.value.doubleValue()
                + this.delta.value.doubleValue();
    }
}
