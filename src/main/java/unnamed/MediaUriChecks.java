/*
 * Checks whether a URI is a MediaStore content URI by delegating to Glide's MediaStoreUtil; the
 * private constructor prevents instances.
 */
package unnamed;

import android.net.Uri;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

/** Tells a MediaStore content URI apart. */
public final class MediaUriChecks {
    private MediaUriChecks() {
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return MediaStoreUtil.isMediaStoreUri(uri);
    }
}
