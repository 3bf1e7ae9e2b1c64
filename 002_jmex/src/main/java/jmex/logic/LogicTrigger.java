package jmex.logic;

/**
 * A trigger binding a condition to a reaction.
 * 
 */
public class LogicTrigger {
    /**
     * Wrapped in LogicParam so the condition or reaction can be replaced or cleared after the
     * trigger is built.
     */
    private final LogicParam<LogicCondition> condition;
    private final LogicParam<LogicReaction> reaction;

    public LogicTrigger(LogicParam<LogicCondition> condition,
            LogicParam<LogicReaction> reaction) {
        this.condition = condition;
        this.reaction = reaction;
    }

    /**
     * Test the trigger. If the condition in this trigger is <code>true</code>,
     * execute the associated reaction
     * 
     * @param logics
     *            the current environment
     */
    public void test(LogicEnvironment logics) {
        if (condition.value == null) {
            // may happen when deleting triggers
            return;
        }
        if (condition.value.check(logics)) {
            // A null reaction still lets the condition run, so its edge state keeps updating.
            if (reaction.value != null) {
                reaction.value.act(logics);
            }
        }
    }
}
