/*
 * A single-method mapping type that takes and returns untyped Object values.
 */
package unnamed;

/** A function of one argument. */
public interface Mapper {
    Object apply(Object input);
}
