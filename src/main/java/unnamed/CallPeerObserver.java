/*
 * Receives peer connection events for a call screen and forwards them to the CallActivity. Remote
 * video from either onAddStream or onTrack is posted to the UI thread as a CallVideoRunnable, and
 * remote audio goes straight to attachRemoteAudio. Local ICE candidates are sent to the peer as a
 * webrtc_signal event over the activity's socket. ICE state changes update the UI and are
 * broadcast within the app's own package as a CALL_SIGNAL intent.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import io.socket.client.Socket;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoTrack;

import ru.norlaza.CallActivity;

public final class CallPeerObserver implements PeerConnection.Observer {
    public final CallActivity activity;

    public CallPeerObserver(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAddStream(MediaStream stream) {
        // Only the first video track and the first audio track of a stream are used; further
        // tracks are ignored.
        if (stream != null) {
            List<VideoTrack> videoTracks = stream.videoTracks;
            VideoTrack videoTrack = (VideoTrack) CollectionUtils.firstOrNull(videoTracks);
            if (videoTrack != null) {
                activity.runOnUiThread(new CallVideoRunnable(activity, videoTrack, 0));
            }

            List<AudioTrack> audioTracks = stream.audioTracks;
            AudioTrack audioTrack = (AudioTrack) CollectionUtils.firstOrNull(audioTracks);
            if (audioTrack != null) {
                // Audio is attached on the calling thread, not posted to the UI thread as video
                // is.
                activity.attachRemoteAudio(audioTrack);
            }
        }
    }

    @Override
    public final void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
    }

    @Override
    public final void onDataChannel(DataChannel channel) {
    }

    @Override
    public final void onIceCandidate(IceCandidate candidate) {
        try {
            // A JSONException from any put escapes to the outer catch and is rethrown unchecked.
            JSONObject payload = new JSONObject();
            payload.put("to", activity.peerId);
            payload.put("from", activity.userId);
            payload.put("call_id", activity.callId);
            payload.put("signal_type", "ice_candidate");
            payload.put("candidate", candidate.sdp);
            payload.put("sdp_mid", candidate.sdpMid);
            payload.put("sdp_mline_index", candidate.sdpMLineIndex);
            Object result;
            // A missing socket, the throw null after the uninitialized check, and any failure
            // inside emit are all caught here and wrapped in FailureResult, so they end in a log
            // line rather than a crash.
            try {
                Socket socket = activity.socket;
                if (socket == null) {
                    NullChecks.throwUninitialized("socket");
                    throw null;
                }
                result = socket.emit("webrtc_signal", payload);
            } catch (Throwable e) {
                result = new FailureResult(e);
            }
            Throwable error = ResultHelper.exceptionOrNull(result);
            if (error != null) {
                Log.e("CallActivity", "emitIceCandidate failed", error);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public final void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        try {
            Log.d("CallActivity", "ICE State: " + state);
            activity.runOnUiThread(new DispatchRunnable(state, 1, activity));
            JSONObject payload = new JSONObject();
            String stateName = state.name().toLowerCase(Locale.ROOT);
            payload.put("state", stateName);
            // Here the remote peer's id is sent under from, whereas outgoing ICE signals put the
            // local user id there.
            payload.put("from", activity.peerId);
            payload.put("call_type", activity.callType);
            payload.put("call_id", activity.callId);
            payload.put("call_started_at", activity.callStartedAt);
            Intent intent = new Intent("ru.norlaza.CALL_SIGNAL");
            // setPackage restricts delivery to receivers inside this app.
            intent.setPackage(activity.getPackageName());
            intent.putExtra("call_event", "ice_state_update");
            intent.putExtra("call_payload", payload.toString());
            activity.sendBroadcast(intent);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public final void onIceGatheringChange(PeerConnection.IceGatheringState state) {
    }

    @Override
    public final void onRemoveStream(MediaStream stream) {
    }

    @Override
    public final void onRenegotiationNeeded() {
    }

    @Override
    public final void onSignalingChange(PeerConnection.SignalingState state) {
    }

    @Override
    public final void onTrack(RtpTransceiver transceiver) {
        // Unlike onAddStream, each transceiver carries a single track, which is routed by its
        // runtime type; other track kinds are ignored.
        MediaStreamTrack track = transceiver.getReceiver().track();
        if (track instanceof VideoTrack) {
            VideoTrack videoTrack = (VideoTrack) track;
            activity.runOnUiThread(new CallVideoRunnable(activity, videoTrack, 0));
            return;
        }
        if (track instanceof AudioTrack) {
            AudioTrack audioTrack = (AudioTrack) track;
            activity.attachRemoteAudio(audioTrack);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked and does nothing at run time, so the original
        // exception propagates unchanged; callers write throw sneakyThrow(...) only to satisfy
        // flow analysis.
        throw (T) thrown;
    }
}
