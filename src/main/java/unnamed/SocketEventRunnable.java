/*
 * Deferred step that, once the socket is connected, reloads a chat's history by calling
 * MainActivity.openChat with true and the given success callback. The username is compared with
 * the activity's selectedChatUser when the step runs, not when it is created. A chat the user has
 * left in the meantime is therefore skipped.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import ru.norlaza.MainActivity;

/** Once the socket connects, loads the history of the chat that was opened while offline. */
public final class SocketEventRunnable implements Runnable {
    public final MainActivity activity;
    public final String username;
    public final boolean instant;
    public final Function0<Object> onSuccess;

    public SocketEventRunnable(MainActivity activity, String username, boolean instant, Function0<Object> onSuccess) {
        this.activity = activity;
        this.username = username;
        this.instant = instant;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        // Only the chat that is still open is loaded; the cached messages are already shown.
        if (username.equals(activity.selectedChatUser)) {
            activity.openChat(username, true, onSuccess);
        }
    }
}
