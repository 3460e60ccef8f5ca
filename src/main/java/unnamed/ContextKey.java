/*
 * A cache Key whose identity is one int: equals and hashCode compare only kind, and the disk-cache
 * digest gets its four bytes.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** A key told apart by its kind number (DefaultPoolHolder's is 15, Key.DISPATCHER's 1). */
public final class ContextKey implements Key {
    public final int kind;

    public ContextKey(int kind) {
        this.kind = kind;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // putInt writes big-endian, so kind 1 adds the bytes 00 00 00 01 to the digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(kind).array());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContextKey && ((ContextKey) other).kind == kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }
}
