/*
 * Handles socket acknowledgements for several requests: it reads the first reply argument as a
 * JSON object and schedules the matching handler on the UI thread. kind selects the branch; most
 * branches hand the reply to a ServerResponseHandler with a mode number. Success means a non-null
 * reply whose success flag is true.
 */
package unnamed;

import org.json.JSONObject;

import io.socket.client.Ack;

import ru.norlaza.MainActivity;

/**
 * Ack of a profile, device, session or contact request; the reply is applied on the UI thread.
 * Kinds: 0 get_my_profile after sign-in, 2 get_my_profile for the profile page, 1 get_my_devices, 3 update_profile, 4 restore_session,
 * 5 get_my_profile after a save, 6 add_contact.
 */
public final class MainActivityCallback implements Ack {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        JSONObject reply = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
        // optBoolean gives false when the flag is missing, so {} counts as a failure.
        boolean success = reply != null && reply.optBoolean("success");
        switch (kind) {
            case 0:
                // The silent load after sign-in: only the own name and avatar are kept.
                if (success) {
                    // The fields are written inside the runnable, so the assignment happens on the
                    // UI thread.
                    activity.runOnUiThread(() -> {
                        // A missing key becomes an empty string before cleanValue is applied.
                        activity.myDisplayName = MainActivity.cleanValue(reply.optString("display_name", ""));
                        activity.myAvatarUrl = MainActivity.cleanValue(reply.optString("avatar_url", ""));
                    });
                }
                return;
            case 2:
                if (success) {
                    activity.runOnUiThread(new ServerResponseHandler(reply, activity, 7));
                } else {
                    // A null reply is replaced by an empty object so the handler always gets one;
                    // kind 1 and the default branch pass the reply as it is, even when null.
                    activity.runOnUiThread(new ServerResponseHandler(reply == null ? new JSONObject() : reply, activity, 6));
                }
                return;
            case 1:
                activity.runOnUiThread(new ServerResponseHandler(reply, activity, 5));
                return;
            case 3:
                activity.runOnUiThread(new ServerResponseHandler(reply == null ? new JSONObject() : reply, activity, 2));
                return;
            case 4:
                activity.runOnUiThread(new AckResponseTask(reply, true, activity));
                return;
            case 5:
                activity.runOnUiThread(new ServerResponseHandler(reply == null ? new JSONObject() : reply, activity, 9));
                return;
            default:
                // Covers kind 6 and any value without its own case.
                activity.runOnUiThread(new ServerResponseHandler(reply, activity, 10));
        }
    }
}
