/*
 * Builds maps from lists of ResultPair entries. The hash map is sized up front with
 * hashMapCapacity, so the expected number of entries fits without a rehash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapUtils extends MapUtilsBase {
    /**
     * Turns an entry count into a capacity that holds it without a resize at load factor 0.75. For
     * example, 12 gives 17. Negatives come back unchanged, and counts from 2^30 up give
     * Integer.MAX_VALUE.
     */
    public static int hashMapCapacity(int i) {
        if (i < 0) {
            return i;
        }
        if (i < 3) {
            return i + 1;
        }
        // The float division rounds down after adding one, so the capacity times 0.75 always
        // covers the count. For example, 100 gives 133.33 + 1, which truncates to 134, and 134 ×
        // 0.75 = 100.5.
        if (i < 1073741824) {
            return (int) ((i / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Empty input returns the shared EMPTY map, and one pair returns an immutable singleton.
     * Otherwise a LinkedHashMap keeps list order, and a repeated key keeps its last value.
     */
    public static Map toMap(ArrayList arrayList) {
        int size = arrayList.size();
        if (size == 0) {
            return ResultKind.EMPTY;
        }
        if (size == 1) {
            // Every element must be a ResultPair; any other element type fails the cast with
            // ClassCastException.
            ResultPair resultPair = (ResultPair) arrayList.get(0);
            return Collections.singletonMap(resultPair.first, resultPair.second);
        }
        // With two or more pairs the result is a new mutable map on each call. For example, 3
        // pairs ask for a capacity of 5.
        Map linkedHashMap = new LinkedHashMap(hashMapCapacity(arrayList.size()));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ResultPair resultPair2 = (ResultPair) it.next();
            linkedHashMap.put(resultPair2.first, resultPair2.second);
        }
        return linkedHashMap;
    }
}
