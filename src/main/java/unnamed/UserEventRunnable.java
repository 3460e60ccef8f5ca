/*
 * Runs on the activity's thread to apply a peer's call event, chosen by kind. Every kind ends in
 * resetCallState; kind 0 first shows a toast. Every kind other than 0 and 2 also stops the
 * incoming-call service, cancels its notification and broadcasts the finish action within this
 * package.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Intent;

import ru.norlaza.IncomingCallForegroundService;
import ru.norlaza.MainActivity;

/**
 * Call events from the peer: 0 the call was declined, 2 it ended, 3 the caller hung up before it
 * was answered (the ringing stops and the incoming-call screen closes).
 */
public final class UserEventRunnable implements Runnable {
    public final MainActivity activity;
    public final String user;
    public final int kind;

    /**
     * Same fields as the other constructor, with the first two arguments in the other order.
     */
    public UserEventRunnable(String user, MainActivity activity, int kind) {
        this(activity, user, kind);
    }

    public UserEventRunnable(MainActivity activity, String user, int kind) {
        this.activity = activity;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.showToast("Звонок отклонён");
                activity.resetCallState();
                return;
            case 2:
                activity.resetCallState();
                return;
            // Any kind other than 0 and 2 lands here, not only 3.
            default: {
                activity.stopService(new Intent(activity, IncomingCallForegroundService.class));
                NotificationManager manager = activity.getSystemService(NotificationManager.class);
                if (manager != null) {
                    manager.cancel(999);
                }
                Intent finish = new Intent("ru.norlaza.FINISH_CALL");
                // setPackage limits the broadcast to receivers in this app's own package.
                finish.setPackage(activity.getPackageName());
                activity.sendBroadcast(finish);
                activity.resetCallState();
            }
        }
    }
}
