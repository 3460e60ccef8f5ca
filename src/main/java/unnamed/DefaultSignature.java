/*
 * A singleton Key with an empty updateDiskCacheKey, so mixing it into a digest leaves the digest
 * unchanged; the private constructor keeps INSTANCE the only one.
 */
package unnamed;

import java.security.MessageDigest;

/** The signature of a load that has none: it adds nothing to a cache key. */
public final class DefaultSignature implements Key {
    public static final DefaultSignature INSTANCE = new DefaultSignature();

    private DefaultSignature() {
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
