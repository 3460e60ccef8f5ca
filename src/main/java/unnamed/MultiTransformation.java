/*
 * Combines transformations into one whose identity and disk key depend on every member and on
 * their order.
 */
package unnamed;

import java.security.MessageDigest;
import java.util.Arrays;

/** Several transformations applied in order, as one. */
public final class MultiTransformation implements Transformation {
    public final Transformation[] transformations;

    public MultiTransformation(Transformation... transformations) {
        // An empty list is refused, so there is always at least one member to apply and hash.
        if (transformations.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        this.transformations = transformations;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Members write their keys in array order, so [A, B] and [B, A] give different disk keys;
        // equals and hashCode are order-sensitive too.
        for (Transformation transformation : transformations) {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MultiTransformation
                && Arrays.equals(transformations, ((MultiTransformation) other).transformations);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(transformations);
    }
}
