/*
 * Holds a singleton and the default channel buffer size, read once at class load and narrowed from
 * long to int.
 */
package unnamed;

public final class ChannelDefaults {
    public static final ChannelDefaults INSTANCE = new ChannelDefaults();
    public static final int DEFAULT_BUFFER_SIZE = (int) UriUtils.readLongProperty("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
}
