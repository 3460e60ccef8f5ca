/*
 * Runnable that routes the peer's camera track to the call screen and to CallMedia's remote
 * forwarder.
 */
package unnamed;

import org.webrtc.VideoTrack;

import ru.norlaza.CallActivity;

/** The peer's camera video (kind 0) goes to the call screen and to the call panel's view. */
public final class CallVideoRunnable implements Runnable {
    public final CallActivity activity;
    public final VideoTrack track;
    public final int kind;

    public CallVideoRunnable(CallActivity activity, VideoTrack track, int kind) {
        this.activity = activity;
        this.track = track;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.attachRemoteVideo(track);
        // Adds the shared forwarder as a second sink, so the call panel renders the same frames
        // whenever it has set a renderer.
        track.addSink(CallMedia.remoteVideo);
    }
}
