/*
 * Unrelated static helpers over platform, AndroidX and Glide calls. The logging methods build
 * their tag with tag and check Log.isLoggable before formatting or logging, so a disabled level
 * costs no formatting.
 */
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
import android.util.Log;

import androidx.core.content.ContextCompat;

/** Permission checks, receiver registration on newer APIs, image types, and the transport log. */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED, as ContextCompat reports it.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** The image type that the first parser to know it reads from the stream. */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream stream, ArrayPool arrayPool) {
        try {
            // A read error yields UNKNOWN instead of an exception, so callers treat an unreadable
            // stream like an unrecognized type.
            return ImageHeaderParserUtils.getType(parsers, stream, arrayPool);
        } catch (IOException e) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    // Receivers of the app's own broadcasts are not exported.
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** The log tag of the data transport's classes. */
    public static String tag(String name) {
        // Example: tag("Uploader") gives TRuntime.Uploader.
        return "TRuntime." + name;
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void error(String name, String message, Throwable e) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, e);
        }
    }
}
