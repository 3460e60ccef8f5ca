/*
 * One observer serves one screen-share connection to a fixed peerId. Local candidates become
 * signals through CallActivity.sendSignal, and incoming video goes to a CallUiAction of kind 1 on
 * the UI thread; audio and every state change are ignored.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoTrack;

import ru.norlaza.CallActivity;

/**
 * Peer connection observer of a screen share. It sends local ICE candidates as signals to the
 * peer and shows incoming remote video. All other callbacks do nothing.
 */
public final class ScreenPeerObserver implements PeerConnection.Observer {
    public final CallActivity activity;
    /**
     * Every signal from this observer goes to this peer.
     */
    public final String peerId;

    public ScreenPeerObserver(CallActivity callActivity, String peerId) {
        this.activity = callActivity;
        this.peerId = peerId;
    }

    /**
     * Stream-based callbacks do nothing here; remote video arrives through onTrack.
     */
    public void onAddStream(MediaStream mediaStream) {
    }

    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreamArr) {
    }

    public void onDataChannel(DataChannel dataChannel) {
    }

    /**
     * Each local candidate goes out as an "ice_candidate" signal to peerId. It carries the SDP
     * line, media id and m-line index the remote side needs to add it.
     */
    public void onIceCandidate(IceCandidate iceCandidate) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("signal_type", "ice_candidate");
            jSONObject.put("candidate", iceCandidate.sdp);
            jSONObject.put("sdp_mid", iceCandidate.sdpMid);
            // sdpMLineIndex is stored as a number; a null sdpMid leaves its key out, since
            // JSONObject.put removes a key given null.
            jSONObject.put("sdp_mline_index", iceCandidate.sdpMLineIndex);
            CallActivity.sendSignal(this.activity, this.peerId, jSONObject);
        } catch (JSONException e) {
            // JSONException is rethrown unchecked because this Observer callback cannot declare
            // it.
            throw new RuntimeException(e);
        }
    }

    public void onIceCandidatesRemoved(IceCandidate[] iceCandidateArr) {
    }

    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    }

    public void onIceConnectionReceivingChange(boolean z) {
    }

    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    public void onRemoveStream(MediaStream mediaStream) {
    }

    public void onRenegotiationNeeded() {
    }

    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
    }

    /**
     * Only video tracks are acted on. The view work is posted to the UI thread because WebRTC
     * invokes observers on its own threads.
     */
    public void onTrack(RtpTransceiver rtpTransceiver) {
        // A transceiver without a receiving track gives null, which fails the instanceof and is
        // skipped.
        MediaStreamTrack track = rtpTransceiver.getReceiver().track();
        if (track instanceof VideoTrack) {
            this.activity.runOnUiThread(new CallUiAction(this.activity, (VideoTrack) track, 1));
        }
    }
}
