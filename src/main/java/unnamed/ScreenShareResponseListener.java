/*
 * Dialog button handler that answers one user's screen-share request. Action 0 accepts and any
 * other action declines, each by emitting an event with "from" and "to" fields on the activity's
 * socket.
 */
package unnamed;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

import io.socket.client.Socket;

import org.json.JSONObject;

import ru.norlaza.CallActivity;

public final class ScreenShareResponseListener implements DialogInterface.OnClickListener {
    public final int action;
    public final CallActivity activity;
    public final String from;

    public ScreenShareResponseListener(CallActivity activity, String fromUser, int action) {
        this.action = action;
        this.activity = activity;
        this.from = fromUser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            String fromUser = this.from;
            CallActivity act = this.activity;
            switch (this.action) {
                case 0:
                    // The sender is recorded before the socket check, so it stays set even when no
                    // socket is available to emit on.
                    act.screenShareSender = fromUser;
                    Socket socket = act.socket;
                    if (socket != null) {
                        JSONObject data = new JSONObject();
                        data.put("from", fromUser);
                        data.put("to", act.peerId);
                        socket.emit("accept_screen_share", data);
                        // Only the accept path updates the call's screen-share state, passing
                        // false.
                        act.updateScreenShare(false);
                        return;
                    }
                    // A null socket is reported as an uninitialized "socket" property. That call
                    // always throws, so the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("socket");
                    throw null;
                default:
                    Socket socket2 = act.socket;
                    if (socket2 != null) {
                        JSONObject data2 = new JSONObject();
                        data2.put("from", fromUser);
                        data2.put("to", act.peerId);
                        socket2.emit("decline_screen_share", data2);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("socket");
                    throw null;
            }
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from put, is rethrown unchanged through
            // sneakyThrow even though onClick declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass the compiler; the method never returns
        // normally.
        throw (T) thrown;
    }
}
