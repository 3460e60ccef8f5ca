/*
 * A single-method callback for a JSON result; implementations must accept null.
 */
package unnamed;

import org.json.JSONObject;

/** Receives the JSON reply of an upload, or null when there is none. */
public interface JsonConsumer {
    void handle(JSONObject json);
}
