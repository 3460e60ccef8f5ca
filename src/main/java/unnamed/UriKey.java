/*
 * Builds a model cache key from a content URI by handing the URI to ModelKey.
 */
package unnamed;

import android.net.Uri;

/** The cache key of a content URI: the URI alone. */
public final class UriKey extends ModelKey {
    public UriKey(Uri uri) {
        super(uri);
    }
}
