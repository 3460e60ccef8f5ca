/*
 * Finds the segment the next write goes into, growing the ring when needed; size is not changed
 * here.
 */
package unnamed;

/** Bytes kept in a circular list of segments from head; size is how many. */
public final class SegmentedBuffer {
    public BufferSegment head;
    public long size;

    /** The tail segment if it has room for minimumCapacity more bytes, else a new tail. */
    public BufferSegment writableSegment(int minimumCapacity) {
        if (head == null) {
            BufferSegment segment = new BufferSegment();
            // An empty buffer gets a single segment linked to itself as both ends.
            segment.next = segment;
            segment.prev = segment;
            head = segment;
            return segment;
        }
        BufferSegment tail = head.prev;
        // A segment is also added when the tail's owner flag is false.
        if (tail.limit + minimumCapacity > BufferSegment.SIZE || !tail.owner) {
            tail = tail.push(new BufferSegment());
        }
        return tail;
    }
}
