/*
 * Single-method callback type; what invoke returns, null included, is up to each implementation.
 */
package unnamed;

/** A function of no arguments. */
public interface NoArgFunction {
    Object invoke();
}
