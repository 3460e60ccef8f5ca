/*
 * Public mutable state with no methods: the head segment and a long byte count.
 */
package unnamed;

/** Bytes kept in a circular list of segments from head; size is how many. */
public final class Buffer {
    public Segment head;
    public long size;
}
