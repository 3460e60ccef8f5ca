/*
 * A mutable holder of one int version number.
 */
package unnamed;

/** A version number kept for a write. */
public final class Slot {
    public int value;
}
