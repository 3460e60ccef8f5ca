/*
 * Exposes an ArrayBackedMap's values as a live collection: iteration walks the map through an
 * EntryPartIterator and size asks the map, so nothing is copied.
 */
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
        return new EntryPartIterator(map, false);
    }

    @Override
    public int size() {
        return map.size();
    }
}
