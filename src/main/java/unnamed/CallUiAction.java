/*
 * Runnable that shows the peer's shared-screen track on the call screen.
 */
package unnamed;

import org.webrtc.VideoTrack;

import ru.norlaza.CallActivity;

/** The peer's shared screen (kind 1) is shown on the call screen. */
public final class CallUiAction implements Runnable {
    public final CallActivity activity;
    public final VideoTrack track;
    public final int kind;

    public CallUiAction(CallActivity activity, VideoTrack track, int kind) {
        this.activity = activity;
        this.track = track;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Unlike CallVideoRunnable, the track isn't sent to CallMedia, so the call panel doesn't
        // get the shared screen.
        activity.attachRemoteVideo(track);
        activity.updateScreenShare(false);
    }
}
