package jmex.logic;

/**
 * A logic condition. It extends the {@link #check(jmex.logic.LogicEnvironment)
 * basic check method}, making it possible to combine it in boolean conjunction
 * and disjunction.
 * 
 */
public abstract class LogicCondition {

    /**
     * The test method
     * 
     * @param logics
     *            the current logic environment
     * @return <code>true</code> if the condition is true, <code>false</code>
     *         otherwise
     */
    abstract public boolean check(LogicEnvironment logics);

    /**
     * A conjunction of two conditions
     * 
     * @param that
     *            the second argument of the conjunction
     * @return the conjunction
     */
    public LogicCondition and(final LogicCondition that) {
        // Returns a new condition; this one is left unchanged and can still be used on its own.
        return new And(this, that);
    }

    /**
     * A disjunction of two conditions
     * 
     * @param that
     *            the second argument of the disjunction
     * @return the disjunction
     */
    public LogicCondition or(final LogicCondition that) {
        return new Or(this, that);
    }

    private static class And extends LogicCondition {
        private final LogicCondition a;
        private final LogicCondition b;

        public And(LogicCondition a, LogicCondition b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public boolean check(LogicEnvironment logics) {
            // Uses & rather than && so b is checked even when a is false. Edge conditions such as
            // LCKeyPressed update their state inside check and would otherwise miss transitions.
            return a.check(logics) & b.check(logics);
        }
    }

    private static class Or extends LogicCondition {
        private final LogicCondition a;
        private final LogicCondition b;

        public Or(LogicCondition a, LogicCondition b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public boolean check(LogicEnvironment logics) {
            // Uses | for the same reason: both sides are checked every time, so stateful
            // conditions keep their state current.
            return a.check(logics) | b.check(logics);
        }
    }
}
