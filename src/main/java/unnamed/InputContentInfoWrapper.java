/*
 * Holds an InputContentInfoCompat and forwards each call to it unchanged, so callers reach the
 * content, its metadata and its read permission through one object.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

import androidx.core.view.inputmethod.InputContentInfoCompat;

/** Content a keyboard commits: its URI, description and link, and the permission to read it. */
public final class InputContentInfoWrapper {
    public final InputContentInfoCompat info;

    public InputContentInfoWrapper(InputContentInfoCompat info) {
        this.info = info;
    }

    /**
     * Forwards the library's permission request for reading the URI that getContentUri returns.
     */
    public void requestPermission() {
        info.requestPermission();
    }

    public Object unwrap() {
        return info.unwrap();
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
