/*
 * A Runnable that performs one screen-share step on the CallActivity for peer. Kind 0 asks the
 * user; any other kind starts screen capture.
 */
package unnamed;

import ru.norlaza.CallActivity;

/** Screen sharing with the peer: 0 the peer asks to show its screen, 1 it agreed to see ours. */
public final class PeerUiTask implements Runnable {
    public final CallActivity activity;
    public final String peer;
    public final int kind;

    public PeerUiTask(CallActivity activity, String peer, int kind) {
        this.activity = activity;
        this.peer = peer;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            activity.askScreenShare(peer);
        } else {
            activity.startScreenCapture(peer);
        }
    }
}
