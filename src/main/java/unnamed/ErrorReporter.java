/*
 * Turns a message into a thrown IOException; report never returns normally, so its Void result is
 * never produced.
 */
package unnamed;

import java.io.IOException;

/** Ends an upload step with an IOException carrying the message. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static Void report(String message) throws IOException {
        throw new IOException(message);
    }
}
