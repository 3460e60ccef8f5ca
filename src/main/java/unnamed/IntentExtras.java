/*
 * Reads the stream URI extra of an intent, as one URI or a list, with the typed getters that need
 * API 33 or later; each gives null when the extra is absent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/** The typed EXTRA_STREAM getters of API 33. */
public final class IntentExtras {
    private IntentExtras() {
    }

    public static Uri getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static ArrayList<Uri> getStreamUris(Intent intent) {
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
