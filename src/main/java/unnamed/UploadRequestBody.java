/*
 * OkHttp request body that streams a URI's content through the activity's ContentResolver and
 * reports progress as bytes are written. Content type and length come from the constructor.
 * writeTo copies the stream in chunks until it ends normally. When the activity's connectingFlag
 * becomes true or the thread is interrupted, it stops with an IOException. The stream is closed on
 * every exit.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import ru.norlaza.MainActivity;

public final class UploadRequestBody extends RequestBody {
   public final MediaType contentType;
   public final UploadProgressListener progressListener;
   public final MainActivity activity;
   public final long length;
   public final Uri uri;

   public UploadRequestBody(MediaType contentType, long length, MainActivity activity, Uri uri, UploadProgressListener progressListener) {
      super();
      this.contentType = contentType;
      this.length = length;
      this.activity = activity;
      this.uri = uri;
      this.progressListener = progressListener;
   }

   @Override
   public long contentLength() {
      long length = this.length;
      // A length of zero or less is reported as -1, which OkHttp treats as an unknown length.
      if (length > 0L) {
         length = this.length;
      } else {
         length = -1L;
      }

      return length;
   }

   @Override
   public MediaType contentType() {
      return this.contentType;
   }

   @Override
   public void writeTo(BufferedSink sink) throws IOException {
      ContentResolver resolver = activity.getContentResolver();
      InputStream stream = resolver.openInputStream(uri);
      // When the resolver returns no stream, an IllegalStateException naming the URI is thrown
      // before any progress is reported.
      if (stream != null) {
         UploadProgressListener listener = this.progressListener;
         long total = this.length;
         Throwable failure = null;

         try {
            long uploaded = 0L;
            byte[] buffer = new byte[8192];
            // Progress is first reported at 0 and then after each chunk with the running total.
            // The total is the constructor length, even when that length is zero or negative.
            listener.onProgress(uploaded, total);

            // Stop when the user cancels the upload or the thread is interrupted
            while(!activity.connectingFlag.get()) {
               if (Thread.currentThread().isInterrupted()) {
                  break;
               }

               // Each read returns up to 8192 bytes. A 20000-byte file read in full buffers
               // arrives as 8192, 8192 and 3616 bytes.
               int read = stream.read(buffer);
               if (read > 0) {
                  sink.write(buffer, 0, read);
                  uploaded = uploaded + (long)read;
                  listener.onProgress(uploaded, total);
               } else {
                  // A read of zero or less ends the upload normally, and the finally block still
                  // closes the stream.
                  return;
               }
            }

            // Reached only when the loop exits because connectingFlag became true or the thread
            // was interrupted.
            throw new IOException("Upload canceled");
         } catch (Throwable e) {
            // The failure is kept so closeFinally receives it along with the stream on every exit path.
            failure = e;
            throw e;
         } finally {
            RangeUtils.closeFinally(stream, failure);
         }
      } else {
         throw new IllegalStateException("Input stream is null for uri: " + uri);
      }
   }
}
