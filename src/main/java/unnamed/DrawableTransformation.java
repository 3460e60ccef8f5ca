/*
 * Wraps another Transformation and forwards cache-key hashing, equality and hashCode to it. Two
 * wrappers of equal transformations are equal whatever their isRequired, and both feed identical
 * bytes into the disk-cache key.
 */
package unnamed;

import java.security.MessageDigest;

/** A bitmap transformation applied to drawables; isRequired: a drawable it can't apply to fails. */
public final class DrawableTransformation implements Transformation {
    public final Transformation wrapped;
    public final boolean isRequired;

    public DrawableTransformation(Transformation wrapped, boolean isRequired) {
        this.wrapped = wrapped;
        this.isRequired = isRequired;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DrawableTransformation && wrapped.equals(((DrawableTransformation) other).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
