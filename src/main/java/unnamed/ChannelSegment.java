/*
 * Linked node of a channel buffer: id and prev are fixed at construction, pointers alone is
 * mutable, and elements holds the owning channel.
 */
package unnamed;

/**
 * One segment of a channel's buffer: its id, the segment before it, the channel it belongs to
 * (elements) and how many of its cells are taken.
 */
public final class ChannelSegment {
    public final long id;
    public final ChannelSegment prev;
    public final Object elements;
    public int pointers;

    public ChannelSegment(long id, ChannelSegment prev, Object elements, int pointers) {
        this.id = id;
        this.prev = prev;
        this.elements = elements;
        this.pointers = pointers;
    }
}
