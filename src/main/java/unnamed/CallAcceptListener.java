/*
 * Handles the accept button on the incoming-call screen. It sends the call's caller, id and type
 * to CallActionReceiver as an explicit ACCEPT broadcast, then closes the screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import ru.norlaza.CallActionReceiver;
import ru.norlaza.IncomingCallActivity;

/** Accept on the incoming-call screen: the same ACCEPT path as the notification's button. */
public final class CallAcceptListener implements View.OnClickListener {
    public final IncomingCallActivity activity;
    public final String from;
    public final String callId;
    public final String callType;

    public CallAcceptListener(IncomingCallActivity activity, String from, String callId, String callType) {
        this.activity = activity;
        this.from = from;
        this.callId = callId;
        this.callType = callType;
    }

    @Override
    public void onClick(View view) {
        // The target class is explicit, so only this app's CallActionReceiver gets the broadcast.
        Intent accept = new Intent(activity, CallActionReceiver.class);
        accept.setAction("ru.norlaza.call.ACCEPT");
        // The keys from, call_id and call_type carry the three values captured when the listener
        // was made.
        accept.putExtra("from", from);
        accept.putExtra("call_id", callId);
        accept.putExtra("call_type", callType);
        activity.sendBroadcast(accept);
        activity.finish();
    }
}
