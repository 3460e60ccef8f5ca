/*
 * Exposes MigrationSet's key set under another name; both fields refer to the same LinkedHashSet
 * object.
 */
package unnamed;

import java.util.LinkedHashSet;

/** The keys a migration reads from shared preferences; empty means all of them. */
public final class StoreSet {
    public static final LinkedHashSet<String> entries = MigrationSet.entries;

    private StoreSet() {
    }
}
