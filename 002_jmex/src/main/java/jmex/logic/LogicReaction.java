package jmex.logic;

/**
 * A reaction can act on input from the environment.
 *         
 */
public abstract class LogicReaction {
    
    /**
     * Perform the reaction.
     * @param logics the current logic environment
     */
    abstract public void act(LogicEnvironment logics);
    
    /**
     * Logic conjunction
     * @param that
     * @return the first and the second reaction
     */
    public LogicReaction and(final LogicReaction that){
        // Returns a new reaction that runs this one first, then that.
        return new And(this, that);
    }

    private static class And extends LogicReaction {
        private final LogicReaction a;
        private final LogicReaction b;
        
        public And(LogicReaction a, LogicReaction b) {
            this.a = a;
            this.b = b;
        }
        @Override
        public void act(LogicEnvironment logics) {
            // Sequential and-reaction
            a.act(logics);
            // Runs after a has finished, so b sees any values a has just set. For example, an
            // LRSetValue followed by an LRSum on the same variable.
            b.act(logics);
        }
    }
}
