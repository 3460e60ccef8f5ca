/*
 * A BroadcastReceiver that finishes the activity it was built with on every broadcast it receives,
 * without reading the intent. Which broadcasts reach it depends on the filter it is registered
 * with.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the incoming-call screen when the call ends elsewhere (FINISH_CALL broadcast). */
public final class FinishCallReceiver extends BroadcastReceiver {
    public final int kind;
    public final Activity activity;

    public FinishCallReceiver(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
