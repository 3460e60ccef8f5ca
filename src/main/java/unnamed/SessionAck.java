/*
 * Handles the server's reply to a session restore on the call screen. The first ack argument is
 * read as JSON; on the UI thread, success hands the returned username to the activity, and
 * anything else shows an error and ends the call.
 */
package unnamed;

import org.json.JSONObject;

import io.socket.client.Ack;

import ru.norlaza.CallActivity;

/** Ack of restore_session on the call screen's socket (kind 0). */
public final class SessionAck implements Ack {
    public final CallActivity activity;
    public final int kind;

    public SessionAck(CallActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        // A missing or non-object first argument gives null here, which leads to the error branch.
        JSONObject reply = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
        activity.runOnUiThread(() -> {
            if (reply != null && reply.optBoolean("success")) {
                activity.onSessionRestored(reply.optString("username", ""));
            } else {
                activity.showError("Сессия недействительна, войдите снова");
                activity.endCall(false);
            }
        });
    }
}
