/*
 * One class serving several callback interfaces, with each method casting the shared payload to
 * the type it needs. send posts a gzip-compressed JSON batch over HttpURLConnection and maps the
 * outcome to a BackendResponse. commitContent passes content inserted by an input method to a
 * RichEditText as ContentInfo. create forwards to an okhttp EventListener and onFrame to a WebRTC
 * VideoSource. execute runs database or scheduling work chosen by type. Nothing checks that
 * payload fits the method called; a mismatch fails with ClassCastException at the cast.
 */
package unnamed;

import android.content.ClipData;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection;
import com.google.firebase.encoders.EncodingException;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

public final class TransportWorker implements CriticalSection, VideoSink, EventListener.Factory {

    // Selects the task run by execute().
    public final int type;
    /**
     * Its runtime type must match the method used: TransportBackend for send, RichEditText for
     * commitContent, EventListener for create, VideoSource for onFrame, and Uploader or
     * WorkInitializer for execute.
     */
    public final Object payload;

    public TransportWorker(int type, Object param) {
        this.type = type;
        payload = param;
    }

    /**
     * Outcomes: a failed connect or host lookup yields 500 and a failed body encode or write
     * yields 400, both with zero wait and no URL. A 301, 302 or 307 yields the Location header as
     * the redirect URL. A 200 yields the waitMillis parsed from the body. Any other code is
     * returned as is. IOExceptions after the body is written propagate to the caller.
     */
    public BackendResponse send(BackendRequest request) throws IOException {
        TransportBackend eventWriter = (TransportBackend) payload;
        URL requestUrl = (URL) request.url;
        String logTag = PermissionChecker.tag("CctTransportBackend");
        // Level 4 is Log.INFO, so the URL is logged only when info logging is enabled for this
        // tag.
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", requestUrl));
        }
        HttpURLConnection httpConnection = (HttpURLConnection) requestUrl.openConnection();
        httpConnection.setConnectTimeout(30000);
        httpConnection.setReadTimeout(eventWriter.readTimeout);
        httpConnection.setDoOutput(true);
        // Redirects are not followed here; the 301, 302 and 307 branch below returns the Location
        // to the caller instead.
        httpConnection.setInstanceFollowRedirects(false);
        httpConnection.setRequestMethod("POST");
        httpConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpConnection.setRequestProperty("Content-Encoding", "gzip");
        httpConnection.setRequestProperty("Content-Type", "application/json");
        httpConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        if (apiKey != null) {
            httpConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the GZIPOutputStream writes the gzip trailer, so the body is complete before
        // getResponseCode is called below.
        try (OutputStream output = httpConnection.getOutputStream();
             GZIPOutputStream gzipOutput = new GZIPOutputStream(output)) {
            UploadCallback uploadCallback = eventWriter.dataEncoder;
            BatchedLogRequest requestBody = (BatchedLogRequest) request.body;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutput));
            JsonEncoderConfig config = (JsonEncoderConfig) uploadCallback.value;
            JsonEncoderWriter uploadRequest = new JsonEncoderWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            uploadRequest.encode(requestBody);
            uploadRequest.finish();
            // The writer wraps the gzip stream and is flushed explicitly before the try block
            // closes the streams, or its buffered JSON would be lost.
            uploadRequest.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            PermissionChecker.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new BackendResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            PermissionChecker.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new BackendResponse(400, null, 0L);
        }
        int connectionStatusCode = httpConnection.getResponseCode();
        String logTag2 = PermissionChecker.tag("CctTransportBackend");
        if (Log.isLoggable(logTag2, Log.INFO)) {
            Log.i(logTag2, String.format("Status Code: %d", connectionStatusCode));
        }
        PermissionChecker.debug("CctTransportBackend", "Content-Type: %s", httpConnection.getHeaderField("Content-Type"));
        PermissionChecker.debug("CctTransportBackend", "Content-Encoding: %s", httpConnection.getHeaderField("Content-Encoding"));
        if (connectionStatusCode != 302 && connectionStatusCode != 301 && connectionStatusCode != 307) {
            if (connectionStatusCode != 200) {
                return new BackendResponse(connectionStatusCode, null, 0L);
            }
            try (InputStream rawStream = httpConnection.getInputStream();
                 InputStream inputStream = "gzip".equals(httpConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(rawStream) : rawStream) {
                long waitMillis = LogResponse.fromJson(new BufferedReader(new InputStreamReader(inputStream))).waitMillis;
                return new BackendResponse(connectionStatusCode, null, waitMillis);
            }
        }
        return new BackendResponse(connectionStatusCode, new URL(httpConnection.getHeaderField("Location")), 0L);
    }

    /**
     * Returns true only when performReceiveContent returns null. It returns false early if the
     * permission request fails.
     */
    public boolean commitContent(UploadCallback inputContent, int flags, Bundle opts) {
        final RichEditText connection = (RichEditText) payload;
        final int androidVersion = Build.VERSION.SDK_INT;
        // On API 25 and above, flag bit 1 triggers a permission request, and the unwrapped content
        // info is added to a copy of opts. The copy leaves the caller's Bundle unmodified.
        if (androidVersion >= 25) {
            final boolean supportsFlag = (flags & 1) != 0;
            if (supportsFlag) {
                try {
                    ((InputContentInfoWrapper) inputContent.value).requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }
                Parcelable linkUri = (Parcelable) ((InputContentInfoWrapper) inputContent.value).unwrap();
                if (opts == null) {
                    opts = new Bundle();
                } else {
                    opts = new Bundle(opts);
                }
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", linkUri);
            }
        }
        InputContentInfoWrapper content = (InputContentInfoWrapper) inputContent.value;
        ClipData clip = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        ContentInfoBuilder builder;
        // Source 2 is used on both paths; API 31 and above goes through Deferred, and older
        // versions fill the compat builder's fields directly.
        if (androidVersion >= 31) {
            builder = new Deferred(clip, 2);
        } else {
            builder = new ContentInfoBuilderCompat();
            ((ContentInfoBuilderCompat) builder).clip = clip;
            ((ContentInfoBuilderCompat) builder).source = 2;
        }
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(opts);
        return ViewCompatHelper.performReceiveContent(connection, builder.build()) == null;
    }

    @Override
    public EventListener create(Call call) {
        EventListener listener = (EventListener) payload;
        // Util.asFactory wraps the one listener in a factory, so every call gets the same listener
        // instance.
        return Util.asFactory(listener).create(call);
    }

    @Override
    public Object execute() {
        switch (type) {
            case 3: {
                // Clears dropped-event records and stamps the metrics upload time.
                EventStore store = ((Uploader) payload).eventStore;
                SQLiteDatabase database = store.getDatabase();
                // Both statements run in one transaction. If either throws, endTransaction runs
                // without setTransactionSuccessful and both changes are rolled back.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                // Schedules every active context once.
                WorkInitializer initializer = (WorkInitializer) payload;
                // The contexts come from a store transaction run with StoreFunction(19), and each
                // is scheduled with the arguments 1 and false.
                for (TransportContext context : (Iterable<TransportContext>) initializer.store.inTransaction(new StoreFunction(19))) {
                    initializer.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        ((VideoSource) payload).getCapturerObserver().onFrameCaptured(videoFrame);
    }
}
