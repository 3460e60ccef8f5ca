/*
 * Remote-description callback. On success it marks the description set, drains queued ICE
 * candidates into the matching connection, and for kind 2 answers the offer; failures are logged.
 */
package unnamed;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;

import ru.norlaza.CallActivity;

/**
 * A remote description was set: 0 the answer to our screen share, 2 the caller's offer (which is
 * answered), 3 the callee's answer. Candidates that came early are added now.
 */
public final class CallSdpObserver implements SdpObserver {
    public final CallActivity activity;
    public final int kind;

    public CallSdpObserver(CallActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSetSuccess() {
        // Kind 0 touches only the screen-share connection and its queue, never the main call
        // state.
        if (kind == 0) {
            activity.screenRemoteDescriptionSet = true;
            addPending(activity.screenPeerConnection, activity.pendingScreenCandidates);
            return;
        }
        activity.remoteDescriptionSet = true;
        PeerConnection connection = activity.peerConnection;
        addPending(connection, activity.pendingIceCandidates);
        // The answer is made once the offer is applied; its result goes to a PeerSdpObserver of
        // kind 1.
        if (kind == 2 && connection != null) {
            connection.createAnswer(new PeerSdpObserver(connection, activity, activity.peerId, 1), new MediaConstraints());
        }
    }

    /**
     * Copies and clears the queue under its lock, then adds the candidates outside the lock, so
     * addIceCandidate never runs while the list is held. Without a connection, the drained
     * candidates are dropped.
     */
    static void addPending(PeerConnection connection, List<IceCandidate> pending) {
        List<IceCandidate> copy;
        synchronized (pending) {
            copy = new ArrayList<>(pending);
            pending.clear();
        }
        if (connection != null) {
            for (IceCandidate candidate : copy) {
                connection.addIceCandidate(candidate);
            }
        }
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e("CallActivity", "createSdp failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e("CallActivity", "setRemoteDescription failed: " + error);
        // Posted to the UI thread because showError touches views and this callback may come on a
        // WebRTC thread.
        activity.runOnUiThread(() -> activity.showError("Не удалось установить соединение"));
    }
}
