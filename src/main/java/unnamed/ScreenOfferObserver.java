/*
 * Answers once the peer's screen-share offer becomes the remote description. It records the
 * sharing peer, adds the candidates queued before that point, and starts the answer, whose
 * creation PeerSdpObserver kind 3 handles; failures are only logged.
 */
package unnamed;

import android.util.Log;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import ru.norlaza.CallActivity;

/** The peer's screen-share offer was set here: the share is answered. */
public final class ScreenOfferObserver implements SdpObserver {
    public final CallActivity activity;
    public final PeerConnection connection;
    public final String from;

    public ScreenOfferObserver(CallActivity activity, PeerConnection connection, String from) {
        this.activity = activity;
        this.connection = connection;
        this.from = from;
    }

    @Override
    public void onSetSuccess() {
        activity.screenRemoteDescriptionSet = true;
        activity.screenSharePeerId = from;
        // Queued candidates are added only now, since WebRTC accepts a candidate only after a
        // remote description is set.
        CallSdpObserver.addPending(connection, activity.pendingScreenCandidates);
        connection.createAnswer(new PeerSdpObserver(connection, activity, from, 3), new MediaConstraints());
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e("CallActivity", "screen share answer failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e("CallActivity", "screen share offer failed: " + error);
    }
}
