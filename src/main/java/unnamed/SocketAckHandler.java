/*
 * Socket.IO acknowledgement handler that turns a server reply into a ChatUpdateTask and posts it
 * to MainActivity's UI thread. The reply is the first acknowledgement argument when it is a
 * JSONObject, otherwise null. The mode picks which ChatUpdateTask constructor receives that reply
 * along with requestId and payload.
 */
package unnamed;

import io.socket.client.Ack;

import java.util.List;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

public final class SocketAckHandler implements Ack {
    public final int mode;
    public final MainActivity activity;
    public final int requestId;
    public final Object payload;

    public SocketAckHandler(MainActivity mainActivity, int requestId, Object payload, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.requestId = requestId;
        this.payload = payload;
    }

    @Override
    public final void call(Object[] ackArgs) {
        int i = 0;
        MainActivity mainActivity = this.activity;
        Object obj = this.payload;
        // The mode decides whether the payload is a user id or a JSON object
        switch (mode) {
            // In mode 0 the payload must be a String user id; any other type fails the cast with a
            // ClassCastException.
            case 0:
                String userId = (String) obj;
                List list = MainActivity.REACTIONS;
                JSONObject ackReceiver = (ArrayExtensions.getOrNull(ackArgs, i) instanceof JSONObject) ? (JSONObject) ArrayExtensions.getOrNull(ackArgs, i) : null;
                ChatUpdateTask updater = new ChatUpdateTask(ackReceiver, mainActivity, requestId, userId, 0);
                // runOnUiThread is used because the ack may be delivered on a socket thread rather
                // than the UI thread.
                mainActivity.runOnUiThread(updater);
                return;
            default:
                // Any non-zero mode expects a JSONObject payload.
                JSONObject jSONObject = (JSONObject) obj;
                List list2 = MainActivity.REACTIONS;
                JSONObject callback = (ArrayExtensions.getOrNull(ackArgs, i) instanceof JSONObject) ? (JSONObject) ArrayExtensions.getOrNull(ackArgs, i) : null;
                ChatUpdateTask updater2 = new ChatUpdateTask(mainActivity, requestId, callback, jSONObject);
                mainActivity.runOnUiThread(updater2);
                return;
        }
    }
}
