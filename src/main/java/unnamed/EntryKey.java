/*
 * Holds only the name and defines no equals or hashCode of its own.
 */
package unnamed;

/** The key of a preferences entry: its name. */
public final class EntryKey {
    public final String name;

    public EntryKey(String name) {
        this.name = name;
    }
}
