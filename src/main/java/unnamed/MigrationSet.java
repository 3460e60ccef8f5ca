/*
 * One mutable key set shared by the whole process, kept in insertion order with duplicates
 * dropped.
 */
package unnamed;

import java.util.LinkedHashSet;

/** The keys to migrate from shared preferences; empty means all of them. */
public final class MigrationSet {
    public static final LinkedHashSet<String> entries = new LinkedHashSet<>();

    private MigrationSet() {
    }
}
