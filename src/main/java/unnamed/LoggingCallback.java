/*
 * Serves two roles: an OkHttp callback that logs the outcome of a call and closes the response,
 * and a decoder that turns a base64 image data URL into an input stream, with matching close and
 * data class methods. kind is stored but no method reads it.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An HTTP call whose reply is only logged (push-token registration, kind 18); also the decoder of
 * the base64 "data:" URLs that Glide loads.
 */
public final class LoggingCallback implements Callback {
    public final int kind;

    public LoggingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("MainActivity", "Request failed: " + call.request().url(), e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("MainActivity", "Request " + call.request().url() + ": HTTP " + response.code());
        // Closing releases the connection; the body is never read.
        response.close();
    }

    /** The bytes of a "data:...;base64,..." URL, as a stream. */
    public Object decode(String url) {
        int comma = url.indexOf(',');
        // All three checks must hold: an image data prefix, a comma, and ";base64" right before
        // that first comma.
        if (!url.startsWith("data:image") || comma == -1 || !url.substring(0, comma).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        // Only the text after the first comma is decoded; malformed base64 throws
        // IllegalArgumentException.
        return new ByteArrayInputStream(Base64.decode(url.substring(comma + 1), Base64.DEFAULT));
    }

    public void close(Object data) {
        try {
            ((InputStream) data).close();
        } catch (IOException e) {
            // a byte stream holds nothing to release
        }
    }

    public Class getDataClass() {
        return InputStream.class;
    }
}
