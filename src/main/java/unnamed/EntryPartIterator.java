/*
 * Wraps one ArrayMapEntryIterator and returns either the key or the value of each step, so
 * position and remove are shared with it.
 */
package unnamed;

import java.util.Iterator;

/** Iterates an ArrayBackedMap's keys (keys true) or values; remove removes the entry. */
public final class EntryPartIterator implements Iterator {
    public final ArrayMapEntryIterator entries;
    public final boolean keys;

    public EntryPartIterator(ArrayBackedMap map, boolean keys) {
        this.entries = new ArrayMapEntryIterator(map);
        this.keys = keys;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        // The entry iterator has to advance first, because getKey and getValue read the current
        // entry.
        entries.next();
        return keys ? entries.getKey() : entries.getValue();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
