/*
 * Holds CacheEntry objects in insertion order and tears all of them down in closeAll. For each
 * entry it closes every Closeable value in its items map, then every non-null Closeable in its
 * closeables set, holding each collection's own lock while doing so. It then clears the entry, and
 * empties the map of entries last.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class CloseableCache {
    public final LinkedHashMap entries;

    public CloseableCache() {
        this.entries = new LinkedHashMap();
    }

    public final void closeAll() {
        for (CacheEntry entry : (Collection<CacheEntry>) this.entries.values()) {
            HashMap map = entry.items;
            if (map != null) {
                synchronized (map) {
                    for (Object value : entry.items.values()) {
                        if (value instanceof Closeable) {
                            try {
                                ((Closeable) value).close();
                            } catch (IOException e) {
                                // An IOException ends closeAll as a RuntimeException, leaving
                                // later values and entries unclosed and the map not cleared.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }

            LinkedHashSet set = entry.closeables;
            if (set != null) {
                synchronized (set) {
                    for (Closeable closeable : (LinkedHashSet<Closeable>) entry.closeables) {
                        if (closeable != null) {
                            try {
                                closeable.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }

            entry.clear();
        }
        this.entries.clear();
    }
}
