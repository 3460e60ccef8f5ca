/*
 * Iterates an ArraySet by slot position, reading its count and items on each step. remove
 * delegates to removeAt and steps the position back, so the element that slides into the freed
 * slot is returned next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks an array set's elements in order; remove takes out the last one returned. */
public final class ArraySetIterator implements Iterator<Object> {
    public final ArraySet set;
    public int index;
    public boolean canRemove;

    public ArraySetIterator(ArraySet set) {
        this.set = set;
    }

    @Override
    public boolean hasNext() {
        return index < set.count;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        return set.items[index++];
    }

    @Override
    public void remove() {
        // Set only by next and cleared by remove, so two removes in a row without a next between
        // them throw.
        if (!canRemove) {
            throw new IllegalStateException();
        }
        set.removeAt(--index);
        canRemove = false;
    }
}
