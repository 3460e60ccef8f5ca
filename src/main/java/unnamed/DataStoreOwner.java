/*
 * Holds only the store's name, set once at construction.
 */
package unnamed;

/** A DataStore of preferences, told by its name. */
public final class DataStoreOwner {
    public final String name;

    public DataStoreOwner(String name) {
        this.name = name;
    }
}
