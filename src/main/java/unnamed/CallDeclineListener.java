/*
 * One click listener for four kinds of target. kind decides how target and item are cast, and any
 * kind other than 0, 1 or 2 takes the chat-list path.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import ru.norlaza.CallActionReceiver;
import ru.norlaza.IncomingCallActivity;
import ru.norlaza.model.ChatUser;

/**
 * Click on a row or a menu entry, by kind: 0 declines the incoming call shown by
 * IncomingCallActivity; 1 and 2 close the popup menu and run the attachment or call-type action;
 * 3 opens the chat of a chat-list row.
 */
public final class CallDeclineListener implements View.OnClickListener {
    /**
     * Its type depends on kind: IncomingCallActivity for 0, a ValueHolder holding a PopupWindow
     * for 1 and 2, and ChatUserAdapter otherwise; a mismatch throws ClassCastException.
     */
    public final Object target;
    public final int kind;
    /**
     * A call id String for 0, an AttachAction for 1, a CallTypeItem for 2, and a ChatUser
     * otherwise.
     */
    public final Object item;

    public CallDeclineListener(Object target, int kind, Object item) {
        this.target = target;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                IncomingCallActivity activity = (IncomingCallActivity) target;
                // The same decline path as the notification's button.
                Intent decline = new Intent(activity, CallActionReceiver.class);
                decline.setAction("ru.norlaza.call.DECLINE");
                // Only the call id is sent here, whereas accept also sends the caller and call
                // type.
                decline.putExtra("call_id", (String) item);
                activity.sendBroadcast(decline);
                activity.finish();
                return;
            }
            case 1: {
                dismiss();
                ((AttachAction) item).handler.invoke();
                return;
            }
            case 2: {
                dismiss();
                ((CallTypeItem) item).action.invoke();
                return;
            }
            default: {
                ChatUserAdapter adapter = (ChatUserAdapter) target;
                // Reached for kind 3 and for any other unmatched kind.
                adapter.clickListener.invoke((ChatUser) item);
            }
        }
    }

    private void dismiss() {
        PopupWindow popup = (PopupWindow) ((ValueHolder) target).value;
        // A holder with no popup is skipped, and the action still runs.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
