/*
 * Socket acknowledgement callback that reads the first ack argument as a JSON object. It posts an
 * AckResponseTask carrying that object and the shouldResume flag to the activity's UI thread.
 */
package unnamed;

import io.socket.client.Ack;

import java.util.List;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

public final class MainActivityAckCallback implements Ack {
    public final MainActivity activity;
    public final boolean shouldResume;

    public MainActivityAckCallback(MainActivity mainActivity, boolean value) {
        activity = mainActivity;
        shouldResume = value;
    }

    @Override
    public final void call(Object[] args) {
        Object[] tmpArgs = args;
        List reactions = MainActivity.REACTIONS;
        tmpArgs.getClass();
        // Tries MainActivity.asJsonObject first; when that gives null, the raw argument is used if
        // it is already a JSONObject, otherwise null is passed on, so the task must accept a null
        // response.
        JSONObject parsed = MainActivity.asJsonObject(ArrayAccess.safeGet(tmpArgs, 0));

        JSONObject first;
        if (parsed == null) {
            Object rawFirst = ArrayAccess.safeGet(tmpArgs, 0);
            if (rawFirst instanceof JSONObject) {
                first = (JSONObject) rawFirst;
            } else {
                first = null;
            }
        } else {
            first = parsed;
        }
        MainActivity tmpActivity = activity;
        boolean tmpShouldResume = shouldResume;
        // runOnUiThread makes the task run on the main thread whatever thread delivered the ack.
        tmpActivity.runOnUiThread(new AckResponseTask(first, tmpShouldResume, tmpActivity));
    }
}
