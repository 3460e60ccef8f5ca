/*
 * Pairs a fixed offset with the entry it shifts; both are set once, in the constructor.
 */
package unnamed;

/** A point in time shifted by an offset. */
public final class OffsetTimedEntry implements TimedEntry {
    public final long offset;
    public final TimedEntry entry;

    public OffsetTimedEntry(long offset, TimedEntry entry) {
        this.offset = offset;
        this.entry = entry;
    }
}
