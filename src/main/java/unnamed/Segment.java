/*
 * A byte range inside a shared array, linked both ways to neighbouring segments in a ring.
 */
package unnamed;

/** A piece of a Buffer: data[pos..limit) holds its bytes; segments form a circular list. */
public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
    }

    /** Unlinks this segment; returns the one after it, or null when it was the only one. */
    public Segment pop() {
        // Checked before unlinking: a lone segment points to itself, so pop returns null.
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        // Clearing both links lets SegmentPool.recycle accept it.
        next = null;
        prev = null;
        return result;
    }
}
