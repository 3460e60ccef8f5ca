package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks an array set's elements in order; remove takes out the last one returned. */
public final class b7 implements Iterator<Object> {
    public final g7 set;
    public int index;
    public boolean canRemove;

    public b7(g7 set) {
        this.set = set;
    }

    @Override
    public boolean hasNext() {
        return index < set.d;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        return set.c[index++];
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        set.a(--index);
        canRemove = false;
    }
}
