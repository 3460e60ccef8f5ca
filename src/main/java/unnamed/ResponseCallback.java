/*
 * Implementations act on the JSON reply object once it arrives.
 */
package unnamed;

import org.json.JSONObject;

/** Receives the server's reply to a queued outgoing message. */
public interface ResponseCallback {
    void onResponse(JSONObject response);
}
