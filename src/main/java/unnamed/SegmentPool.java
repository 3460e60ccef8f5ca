/*
 * recycle rejects any segment still linked by throwing IllegalArgumentException; pop leaves
 * segments in the required state.
 */
package unnamed;

/** Takes back a segment that left its buffer; it must be unlinked already. */
public final class SegmentPool {
    private SegmentPool() {
    }

    public static void recycle(Segment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
