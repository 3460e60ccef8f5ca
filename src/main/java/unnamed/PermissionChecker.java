package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/** Permission checks, receiver registration on newer APIs, and image types. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** The image type that the first parser to know it reads from the stream. */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream stream, ArrayPool arrayPool) {
        try {
            return ImageHeaderParserUtils.getType(parsers, stream, arrayPool);
        } catch (IOException e) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    // Receivers of the app's own broadcasts are not exported.
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
