/*
 * Immutable pair of byte counts fixed at construction: current store usage and its limit.
 */
package unnamed;

/** How much of the event store is used, and its limit, in bytes. */
public final class CacheSizeStats {
    public final long currentCacheSizeBytes;
    public final long maxCacheSizeBytes;

    public CacheSizeStats(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.currentCacheSizeBytes = currentCacheSizeBytes;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }
}
