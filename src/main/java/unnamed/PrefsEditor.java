/*
 * Reads shared preferences for a migration, narrowed to a key set when one is given.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The shared preferences a migration reads: the given keys, or all of them when keys is empty. */
public final class PrefsEditor {
    public final SharedPreferences prefs;
    public final Object keys;

    public PrefsEditor(SharedPreferences prefs, Object keys) {
        this.prefs = prefs;
        this.keys = keys;
    }

    public Map<String, ?> getAll() {
        // keys must be a non-null Set; anything else fails here with a cast or null-pointer
        // exception.
        Set<?> wanted = (Set<?>) keys;
        if (wanted.isEmpty()) {
            return prefs.getAll();
        }
        // Keys not stored in prefs are simply absent: wanted {a, b} over stored {a=1, c=2} yields
        // {a=1}.
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (wanted.contains(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
