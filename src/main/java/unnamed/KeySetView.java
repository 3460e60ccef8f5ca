/*
 * A live set view of the map's keys: size and contains go straight to the map, and iteration comes
 * from an EntryPartIterator over the same map.
 */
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
        return new EntryPartIterator(map, true);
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
