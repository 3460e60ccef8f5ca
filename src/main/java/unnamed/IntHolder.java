/*
 * Wraps one mutable int, starting at zero, in a field that code outside the lambda reads back.
 */
package unnamed;

/** A mutable int shared between a lambda and its caller. */
public final class IntHolder {
    public int value;
}
