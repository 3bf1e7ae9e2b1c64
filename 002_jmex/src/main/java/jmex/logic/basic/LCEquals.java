package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * True when the specified variable equals the value. Type specific conditions
 * when there is no common super type, such as a number, suitable for
 * {@link LRSum} and {@link LCGreaterThan}.
 * 
 * @param <T>
 *            the type
 */
public class LCEquals<T> extends LogicCondition {

    private final LogicParam<T> variable;
    private final LogicParam<T> value;

    /**
     * Constructor specifying the variable and the expected value.
     * 
     * @param variable
     *            the variable
     * @param value
     *            the value
     */
    public LCEquals(LogicParam<T> variable, LogicParam<T> value) {
        this.variable = variable;
        this.value = value;
    }

    @Override
    public boolean check(LogicEnvironment logics) {
        // variable.value must be non-null. value.value may be null, which compares false. Uses
        // equals, so Integer 5 and Double 5.0 are not equal.
        return this.variable.value.equals(this.value.value);
    }
}
