/*
 * Non-instantiable holder of one shared placeholder segment: id -1, with no previous segment,
 * channel or taken cells.
 */
package unnamed;

/** A channel's segments; DEFAULT_SEGMENT stands where there is none yet. */
public final class ChannelSegments {
    public static final ChannelSegment DEFAULT_SEGMENT = new ChannelSegment(-1, null, null, 0);

    private ChannelSegments() {
    }
}
