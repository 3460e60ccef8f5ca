/*
 * Runs on the UI thread with the auth reply and the resumed flag. A null reply counts as a
 * failure. A success copies token and name into the preferences and into MainActivity's fields,
 * runs MainActivityRunnable kind 16, then loads contacts and the profile.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

/**
 * Applies the reply of login, register_user or restore_session on the UI thread. On success the
 * session token and user name are stored and the chat screen is shown; a failed restore drops the
 * stored session, a failed login shows the server's message under the form.
 */
public final class AckResponseTask implements Runnable {
    public final JSONObject reply;
    public final boolean resumed;
    public final MainActivity activity;

    public AckResponseTask(JSONObject reply, boolean resumed, MainActivity activity) {
        this.reply = reply;
        this.resumed = resumed;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (reply == null || !reply.optBoolean("success")) {
            if (resumed) {
                // A failed session restore goes to MainActivityRunnable kind 13 and never touches
                // the form.
                new MainActivityRunnable(activity, 13).run();
                return;
            }
            activity.authButton.setEnabled(true);
            String message = reply == null ? "" : reply.optString("message", "");
            activity.authError.setText(StringUtils.isBlank(message) ? "Не удалось войти" : message);
            return;
        }
        String token = reply.optString("token", "");
        // A reply without a token keeps the current one. If both are blank, an empty token is
        // stored.
        if (StringUtils.isBlank(token) && activity.authToken != null) {
            token = activity.authToken;
        }
        // A blank name in the reply falls back to currentUsername.
        String username = MainActivity.cleanValue(reply.optString("username", activity.currentUsername));
        if (StringUtils.isBlank(username)) {
            username = activity.currentUsername;
        }
        // apply() writes the preferences in the background. The fields below are set at once.
        activity.getSharedPreferences("ru.norlaza.prefs", 0).edit()
                .putString("auth_token", token)
                .putString("last_username", username)
                .apply();
        activity.authToken = token;
        activity.currentUsername = username;
        activity.myDisplayName = MainActivity.cleanValue(reply.optString("display_name", ""));
        activity.authButton.setEnabled(true);
        activity.authError.setText("");
        activity.authError.setVisibility(View.VISIBLE);
        new MainActivityRunnable(activity, 16).run();
        activity.loadUserContacts();
        activity.requestMyProfile();
        // A fresh login did not pass the connect step that sends the queue.
        if (!resumed) {
            // When resumed, the queue is not sent from here.
            activity.sendQueuedMessages();
        }
    }
}
