package jmex.logic.basic;

import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;
import jmex.logic.LogicReaction;

/**
 * Generic reaction for setting a value, usually the value of a
 * {@link jmex.logic.LogicParam}. The type constraint makes only sense for
 * reference types without super type (but Object). So when when T is a Vector,
 * this reaction can be used for supplying arguments to all sorts of vector
 * setters, and in this case the type parameter discourages to use it for setter
 * of primitive types. Primitive types that can be converted to number are
 * handled better by {@link LRSum}.
 * 
 * @param <T>
 */
public class LRSetValue<T> extends LogicReaction {
    private final LogicParam<T> variable;
    private final LogicParam<T> newValue;

    public LRSetValue(LogicParam<T> variable, LogicParam<T> newValue) {
        this.variable = variable;
        this.newValue = newValue;
    }

    @Override
    public void act(LogicEnvironment logics) {
        // Copies the reference read at act time, not the object. Both params then share one
        // instance, so mutating it shows through both.
        this.variable.value = this.newValue.value;
    }
}
