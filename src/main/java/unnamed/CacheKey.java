/*
 * Exposes Glide's key charset, UTF-8, so cache keys are encoded the same way as Glide's own.
 */
package unnamed;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;

/** The charset in which cache keys are written. */
public final class CacheKey {
    public static final Charset CHARSET = Key.CHARSET;
}
