/*
 * Wraps an existing iterator; iterator always returns that same object, so a second traversal
 * continues where the first stopped and sees nothing once it is exhausted.
 */
package unnamed;

import java.util.Iterator;

/** The items of an iterator as a sequence (kind 2); the iterator is read once. */
public final class IteratorSequence implements SequenceSource {
    public final int kind;
    public final Iterator iterator;

    public IteratorSequence(int kind, Iterator iterator) {
        this.kind = kind;
        this.iterator = iterator;
    }

    @Override
    public Iterator<Object> iterator() {
        return iterator;
    }
}
