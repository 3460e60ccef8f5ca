/*
 * Runnable for call-screen events, one kind per event, chosen by the switch in run.
 */
package unnamed;

import ru.norlaza.CallActivity;

/**
 * Call events on the call screen: 1 the peer accepted (the caller makes the offer), 3 the
 * connection to the server is lost, 4 the call was cancelled or not answered, 5 the screen share
 * was declined or stopped, 6 the peer declined, 7 the call ended.
 */
public final class CallUiTask implements Runnable {
    public final CallActivity activity;
    public final int kind;

    public CallUiTask(CallActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                activity.startOffer();
                return;
            case 3:
                // Only the status line changes; the call stays up.
                activity.callStatus.setText("Нет соединения с сервером");
                return;
            // Both 4 and 6 show their message and then end the call.
            case 4:
                activity.showMessage("Не ответили на звонок");
                activity.endCall(false);
                return;
            case 5:
                // Passes false where CallActivityAction passes true when the system stops capture.
                activity.releaseScreenShare(false);
                activity.showMessage("Демонстрация экрана остановлена");
                return;
            case 6:
                activity.showMessage("Звонок отклонён");
                activity.endCall(false);
                return;
            // Covers 7 and any other kind, including 0 and 2: the call ends with no message.
            default:
                activity.endCall(false);
        }
    }
}
