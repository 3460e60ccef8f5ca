/*
 * Walks the entries of a ConstructorCache by position, acting as both the Iterator and the
 * Map.Entry it returns. next advances index and marks the entry valid. The entry methods then read
 * or write the container at that index through keyAt, valueAt and setValueAt. remove deletes the
 * current slot through removeAt and steps index and lastIndex back, so the next call lands on the
 * element that moved into that slot. Because one object is reused for every entry, an entry kept
 * from an earlier next shows whatever position the iteration has reached since.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ArrayMapEntryIterator implements Iterator, Map.Entry {
    public final ConstructorCache container;
    /**
     * True only between a next call and the remove that follows it; remove and every entry method
     * check it before touching the container.
     */
    public boolean valid;
    /**
     * Index of the last element still to visit; taken from the container's size at construction
     * and lowered by each remove.
     */
    public int lastIndex;
    /**
     * Current position; starts at -1 so the first next moves to index 0.
     */
    public int index;

    public ArrayMapEntryIterator(ConstructorCache container) {
        this.container = container;
        this.lastIndex = container.size - 1;
        this.index = -1;
    }

    public final boolean equals(Object o) {
        if (!this.valid) {
            Errors.throwIllegalState("This container does not support retaining Map.Entry objects");
            return false;
        }

        if (!(o instanceof Map.Entry)) {
            return false;
        }

        Map.Entry e = (Map.Entry)o;
        return IdMatcher.matches(e.getKey(), this.container.keyAt(this.index)) && IdMatcher.matches(e.getValue(), this.container.valueAt(this.index));
    }

    public final Object getKey() {
        if (!this.valid) {
            Errors.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }

        return this.container.keyAt(this.index);
    }

    public final Object getValue() {
        if (!this.valid) {
            Errors.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }

        return this.container.valueAt(this.index);
    }

    public final boolean hasNext() {
        // An empty container gives lastIndex -1, so hasNext is false from the start.
        return this.index < this.lastIndex;
    }

    public final int hashCode() {
        if (!this.valid) {
            Errors.throwIllegalState("This container does not support retaining Map.Entry objects");
            return 0;
        }

        Object key = this.container.keyAt(this.index);
        Object value = this.container.valueAt(this.index);
        // Follows the Map.Entry hash rule: key hash XOR value hash, with null counting as 0.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }

        ++this.index;
        this.valid = true;
        return this;
    }

    public final void remove() {
        if (!this.valid) {
            throw new IllegalStateException();
        }

        this.container.removeAt(this.index);
        // Example: with size 3 and index 1 current, remove leaves index 0 and lastIndex 1, so the
        // next call returns index 1, which is the former third element.
        --this.index;
        --this.lastIndex;
        this.valid = false;
    }

    public final Object setValue(Object object) {
        if (!this.valid) {
            Errors.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }

        return this.container.setValueAt(this.index, object);
    }

    public final String toString() {
        return this.getKey() + "=" + this.getValue();
    }
}
