/*
 * Wraps another Transformation so that it is applied to GIF frames; cache key, equality and hash
 * all defer to the wrapped one.
 */
package unnamed;

import java.security.MessageDigest;

/** A bitmap transformation applied to each frame of a GIF. */
public final class GifDrawableTransformation implements Transformation {
    public final Transformation wrapped;

    public GifDrawableTransformation(Transformation wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object other) {
        // Two wrappers are equal when they wrap equal transformations, which matches hashCode
        // below, so wrappers work as cache keys.
        return other instanceof GifDrawableTransformation && wrapped.equals(((GifDrawableTransformation) other).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
