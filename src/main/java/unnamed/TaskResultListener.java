/*
 * Forwards a task's success result, with the stored FirebaseMessaging instance, to one of two
 * static FirebaseMessaging callbacks chosen by kind. Kind 0 expects a Void result, and any other
 * kind expects an IntentParcelable.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class TaskResultListener implements SuccessListener {
    public final int kind;
    public final FirebaseMessaging messaging;

    public TaskResultListener(FirebaseMessaging messaging, int kind) {
        this.kind = kind;
        this.messaging = messaging;
    }

    @Override
    public final void onSuccess(Object result) {
        int kind = this.kind;
        FirebaseMessaging messaging = this.messaging;
        switch (kind) {
            case 0:
                FirebaseMessaging.a(messaging, (Void) result);
                return;
            default:
                FirebaseMessaging.h(messaging, (IntentParcelable) result);
                return;
        }
    }
}
