/*
 * Decides whether a preferences migration still has work to do. test answers true when keys is
 * empty, or when the current snapshot lacks any listed key.
 */
package unnamed;

import java.util.Set;

/**
 * Whether a migration from shared preferences is to run on the current preferences: always when
 * all keys migrate (keys empty), else while some key isn't there yet.
 */
public final class MigrationJob {
    public final Set<String> keys;
    public final Object continuation;
    public final int arity;

    public MigrationJob(Set<String> keys, Object continuation, int arity) {
        this.keys = keys;
        this.continuation = continuation;
        this.arity = arity;
    }

    /**
     * Example: keys {a, b} with a snapshot holding only a gives true, and holding both gives
     * false. current must be a PreferencesSnapshot, or the cast throws.
     */
    public boolean test(Object current) {
        if (keys.isEmpty()) {
            return true;
        }
        Set<String> present = ((PreferencesSnapshot) current).values.keySet();
        for (String key : keys) {
            if (!present.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
