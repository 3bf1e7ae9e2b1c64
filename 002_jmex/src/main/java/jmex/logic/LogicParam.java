package jmex.logic;

/**
 * Parameters of logic conditions, reactions etc. Making these wrappers mutable
 * turned out to be less complicated than keeping the references of condition
 * arguments up to date with references in reaction arguments.
 * 
 */
public class LogicParam<T> {
    /**
     * Public and mutable: every condition and reaction holding this same object sees a new value
     * on its next check or act.
     */
    public T value;

    /**
     * Constant parameter creation
     * 
     * @param <T>
     *            type
     * @param value
     *            initial value
     * @return a parameter object
     */
    public static <T> LogicParam<T> wrap(T value) {
        return new LogicParam<T>(value);
    }

    public LogicParam(T value) {
        this.value = value;
    }
}
