/*
 * Declares a list view over a half-open slice of an array, exposing the array, its two bounds and
 * a bulk copy.
 */
package unnamed;

import java.util.AbstractList;

/** A list that never changes, kept in part of an array: backingArray[startIndex..endIndex). */
public abstract class ImmutableArrayBase extends AbstractList<Object> {
    public abstract Object[] backingArray();

    public abstract int startIndex();

    public abstract int endIndex();

    /** Copies the elements to the start of array; returns how many. */
    public abstract int copyInto(Object[] array);
}
