package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/** The values of an ArrayBackedMap, read through the map itself. */
public final class ValuesView extends AbstractCollection {
    public final ArrayBackedMap map;

    public ValuesView(ArrayBackedMap map) {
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
                return ((ArrayMapEntryIterator) entries.next()).getValue();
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
}
