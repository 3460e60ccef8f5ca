/*
 * Read-only forward iterator over an IndexedList that fetches items by index through getItem. The
 * size is captured at construction, so items added later are not visited and removal is refused.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ObjectListIterator implements Iterator {
    public final IndexedList list;
    public int index;
    public final int size;

    public ObjectListIterator(IndexedList list) {
        this.list = list;
        this.index = 0;
        this.size = list.size();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        int i = this.index;
        // Past the snapshot size, next throws NoSuchElementException instead of reading out of
        // range.
        if (i >= this.size) {
            throw new NoSuchElementException();
        } else {
            this.index = i + 1;
            return this.list.getItem(i);
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
