/*
 * Same linkage check as SegmentPool, for BufferSegment: a segment with next or prev set throws
 * IllegalArgumentException.
 */
package unnamed;

/** Takes back a segment that left its buffer; it must be unlinked already. */
public final class SegmentRecycler {
    private SegmentRecycler() {
    }

    public static void recycle(BufferSegment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
