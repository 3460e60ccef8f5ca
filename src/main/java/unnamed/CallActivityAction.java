/*
 * Runnable that makes the call screen release its screen share, passing true.
 */
package unnamed;

import ru.norlaza.CallActivity;

/** The system stopped the screen capture (kind 19): the share ends and the peer is told. */
public final class CallActivityAction implements Runnable {
    public final CallActivity activity;
    public final int kind;

    public CallActivityAction(CallActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // true here; CallUiTask passes false when the peer declines or stops the share.
        activity.releaseScreenShare(true);
    }
}
