/*
 * Decodes GIF data arriving as an InputStream by reading the whole stream into memory. The bytes
 * are wrapped in a ByteBuffer and handed to a GifFrameDecoder. handles decides beforehand whether
 * a stream is a GIF by asking the header parsers for its image type, unless the GIF_DISABLED
 * option is set.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class StreamGifDecoder implements ImageDecoder {
    public final ArrayList parsers;
    public final GifFrameDecoder gifDecoder;
    public final ArrayPool arrayPool;

    public StreamGifDecoder(ArrayList parsers, GifFrameDecoder gifDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final Resource decode(Object source, int outWidth, int outHeight, Options options) {
        InputStream stream = (InputStream) source;
        InputStream inputStream = stream;
        byte[] byteArray = null;

        // Read all bytes from the InputStream
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            byteArray = outputStream.toByteArray();
        } catch (IOException e) {
            // A read error is logged at warn level (5) when that level is enabled, and decode then
            // returns null instead of throwing.
            if (Log.isLoggable("StreamGifDecoder", 5)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
        }

        byte[] bytes = byteArray;
        if (bytes == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        return gifDecoder.decode(byteBuffer, outWidth, outHeight, options);
    }

    @Override
    public final boolean handles(Object source, Options options) {
        InputStream stream = (InputStream) source;
        InputStream inputStream = stream;
        // The option value is unboxed, so GIF_DISABLED must resolve to a non-null Boolean.
        if (!((Boolean) options.get(Option.GIF_DISABLED)).booleanValue()) {
            // The header check uses the parser list and array pool given at construction.
            ImageHeaderParser.ImageType imageType = PermissionChecker.getType(parsers, inputStream, arrayPool);
            return imageType == ImageHeaderParser.ImageType.GIF;
        }
        return false;
    }
}
