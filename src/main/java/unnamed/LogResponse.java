/*
 * Parses the backend's reply into a wait time, failing with IOException when the field is absent.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/** The log backend's reply: how long to wait before the next upload. */
public final class LogResponse {
    public final long waitMillis;

    public LogResponse(long waitMillis) {
        this.waitMillis = waitMillis;
    }

    /** Reads {"nextRequestWaitMillis": N} (N as a number or a string); other fields are skipped. */
    public static LogResponse fromJson(Reader reader) throws IOException {
        try (JsonReader json = new JsonReader(reader)) {
            json.beginObject();
            while (json.hasNext()) {
                // Returns at the first matching name, so later fields are never read;
                // try-with-resources still closes the reader.
                if (json.nextName().equals("nextRequestWaitMillis")) {
                    // Example: "1500" and 1500 both give 1500; a non-numeric string throws
                    // NumberFormatException.
                    return new LogResponse(json.peek() == JsonToken.STRING ? Long.parseLong(json.nextString()) : json.nextLong());
                }
                json.skipValue();
            }
        }
        // Reached only when the object ends without the field, for example for {}.
        throw new IOException("Response is missing nextRequestWaitMillis field.");
    }
}
