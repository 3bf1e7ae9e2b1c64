package jmex.logic.basic;

import jmex.logic.LogicCondition;
import jmex.logic.LogicEnvironment;
import jmex.logic.LogicParam;

/**
 * Condition testing for a key being released. This condition will be fulfilled
 * as long as the key is not pressed.
 * 
 */
public class LCKeyUp extends LogicCondition {

        private final LogicParam<Integer> KEY;
        
        public LCKeyUp(LogicParam<Integer> key) {
            this.KEY = key;
        }
        @Override
        public boolean check(LogicEnvironment logics) {
            // True on every update while the key is not held, including keys that have never had
            // an event. A null key gives false.
            return KEY.value != null && !logics.getKeyState(KEY.value);
        }
}
