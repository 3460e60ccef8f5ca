/*
 * Identifies a model for Glide caching. Equality and hash follow the model's own equals and
 * hashCode, while the disk key uses only its toString text.
 */
package unnamed;

import java.security.MessageDigest;

/** The cache key of a model: the model itself, written as its text. */
public class ModelKey implements Key {
    public final Object model;

    public ModelKey(Object model) {
        this.model = IdMatcher.requireNonNull(model, "Argument must not be null");
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two unequal models with the same text feed identical bytes here, so they share a disk
        // entry while staying distinct in memory.
        messageDigest.update(model.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelKey && model.equals(((ModelKey) other).model);
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }

    @Override
    public String toString() {
        return "ModelKey{model=" + model + "}";
    }
}
