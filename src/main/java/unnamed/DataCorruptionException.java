/*
 * Because it is an IOException, callers that catch IOException also catch this; message and cause
 * pass through unchanged.
 */
package unnamed;

import java.io.IOException;

/** A stored file that can't be read back as data. */
public final class DataCorruptionException extends IOException {
    public DataCorruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
