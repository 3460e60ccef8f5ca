package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/** The keys of an ArrayBackedMap, read through the map itself; removing one removes its entry. */
public final class KeySetView extends AbstractSet {
    public final ArrayBackedMap map;

    public KeySetView(ArrayBackedMap map) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        ArrayMapEntryIterator entries = new ArrayMapEntryIterator(map);
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public Object next() {
                return ((ArrayMapEntryIterator) entries.next()).getKey();
            }

            @Override
            public void remove() {
                entries.remove();
            }
        };
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }
}
