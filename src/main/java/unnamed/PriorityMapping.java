/*
 * Two-way mapping between transport Priority values and integer codes, built once in the static
 * block. A HashMap goes from Priority to code, and a SparseArray is filled from it for the reverse
 * lookup.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;
import java.util.Iterator;

public abstract class PriorityMapping {
    public static final SparseArray PRIORITY_BY_VALUE = new SparseArray();
    public static final HashMap VALUE_BY_PRIORITY;

    static {
        HashMap map = new HashMap();
        VALUE_BY_PRIORITY = map;
        map.put(Priority.DEFAULT, 0);
        map.put(Priority.VERY_LOW, 1);
        map.put(Priority.HIGHEST, 2);
        // The reverse map is filled from the forward one, so the two agree, but codes must stay
        // unique for fromValue to find every Priority.
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Priority priority = (Priority) it.next();
            PRIORITY_BY_VALUE.append(((Integer) VALUE_BY_PRIORITY.get(priority)).intValue(), priority);
        }
    }

    /**
     * Only DEFAULT, VERY_LOW and HIGHEST are mapped: getValue(HIGHEST) gives 2 and fromValue(1)
     * gives VERY_LOW, while other inputs go to the error helpers.
     */
    public static int getValue(Priority priority) {
        Integer num = (Integer) VALUE_BY_PRIORITY.get(priority);
        if (num != null) {
            return num.intValue();
        }
        Errors.throwIllegalStateWithObject(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }

    public static Priority fromValue(int value) {
        Priority priority = (Priority) PRIORITY_BY_VALUE.get(value);
        if (priority != null) {
            return priority;
        }
        Errors.throwIllegalArgument(FormatUtils.appendNumber(value, "Unknown Priority for value "));
        return null;
    }
}
