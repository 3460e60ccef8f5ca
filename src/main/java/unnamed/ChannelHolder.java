/*
 * Wraps a single Channel in a holder with a final field.
 */
package unnamed;

public final class ChannelHolder {
    public final Channel channel;

    public ChannelHolder(Channel channel) {
        this.channel = channel;
    }
}
