package unnamed;

import com.bumptech.glide.load.resource.gif.GifOptions;

/** Glide's decoding options: GIF_DISABLED, whether GIFs are decoded as still images. */
public final class Option {
    public static final com.bumptech.glide.load.Option<Boolean> GIF_DISABLED = GifOptions.DISABLE_ANIMATION;
}
