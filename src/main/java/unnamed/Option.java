/*
 * Wraps Glide options: a key-based option type plus an alias for Glide's GIF animation switch.
 */
package unnamed;

import com.bumptech.glide.load.resource.gif.GifOptions;

/**
 * A load option, told apart by its key; Glide's decoding options: GIF_DISABLED, whether GIFs are
 * decoded as still images.
 */
public final class Option {
    /**
     * The very same object as GifOptions.DISABLE_ANIMATION, not a copy of it.
     */
    public static final com.bumptech.glide.load.Option<Boolean> GIF_DISABLED = GifOptions.DISABLE_ANIMATION;

    public final String key;

    public Option(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        // Two instances made from equal key strings are equal and hash alike.
        return other instanceof Option && key.equals(((Option) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
