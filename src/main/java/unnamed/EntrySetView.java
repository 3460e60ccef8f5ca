/*
 * A live view: size asks the map each time and every iterator is a fresh ArrayMapEntryIterator, so
 * map changes show up without copying.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/** The entries of an ArrayBackedMap, read through the map itself. */
public final class EntrySetView extends AbstractSet {
    public final ArrayBackedMap map;
    public final int kind;

    public EntrySetView(ArrayBackedMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return new ArrayMapEntryIterator(map);
    }

    @Override
    public int size() {
        return map.size();
    }
}
