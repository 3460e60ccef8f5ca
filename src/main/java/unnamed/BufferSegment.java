/*
 * Node of a doubly linked circular segment list. A fresh segment owns an empty 8192-byte array,
 * and pop and push relink its neighbours in place.
 */
package unnamed;

/**
 * A piece of a SegmentedBuffer: data[pos..limit) holds its bytes. Segments form a circular list;
 * a shared segment's data is also another's and isn't written, an owner may append to it.
 */
public final class BufferSegment {
    public static final int SIZE = 8192;

    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public boolean owner;
    public BufferSegment next;
    public BufferSegment prev;

    /**
     * Empty, with pos equal to limit at 0, not shared, and owner of its fresh array.
     */
    public BufferSegment() {
        this(new byte[SIZE], 0, 0, false, true);
    }

    public BufferSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Unlinks this segment; returns the one after it, or null when it was the only one. */
    public BufferSegment pop() {
        // Checked before unlinking: a lone segment points to itself, so it yields null. With A, B
        // and C linked, B.pop() joins A to C and returns C.
        BufferSegment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /** Links segment in after this one and returns it. */
    public BufferSegment push(BufferSegment segment) {
        // Needs next set, to itself when the segment is alone. segment is placed between this and
        // the old next and is returned, so pushes can chain.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
