/*
 * Observes both the making and the setting of a local description. onCreateSuccess keeps the
 * description and passes this object to setLocalDescription, so onSetSuccess can send the stored
 * one. Kinds 0 and 1 go through the activity's call signaling; kinds 2 and up go as a JSON message
 * addressed to peer.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import ru.norlaza.CallActivity;

/**
 * A local description was made: it is set on the connection and then sent to the peer. Kinds:
 * 0 offer and 1 answer of the call, 2 offer and 3 answer of a screen share.
 */
public final class PeerSdpObserver implements SdpObserver {
    public final PeerConnection connection;
    public final CallActivity activity;
    public final String peer;
    public final int kind;
    private SessionDescription local;

    public PeerSdpObserver(PeerConnection connection, CallActivity activity, String peer, int kind) {
        this.connection = connection;
        this.activity = activity;
        this.peer = peer;
        this.kind = kind;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        // Stored before setLocalDescription is called, because onSetSuccess reads it.
        local = sdp;
        connection.setLocalDescription(this, sdp);
    }

    @Override
    public void onSetSuccess() {
        // canonicalForm gives the lowercase type name, such as offer or answer, which is sent as
        // the signal type.
        String type = local.type.canonicalForm();
        if (kind < 2) {
            activity.sendCallSignal(type, local.description);
            return;
        }
        try {
            CallActivity.sendSignal(activity, peer, new JSONObject().put("signal_type", type).put("sdp", local.description));
        } catch (JSONException e) {
            Log.e("CallActivity", "screen share signal failed", e);
        }
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e("CallActivity", "create description failed: " + error);
        // The failure can arrive off the main thread, so the error is shown through runOnUiThread.
        activity.runOnUiThread(() -> activity.showError("Не удалось установить соединение"));
    }

    @Override
    public void onSetFailure(String error) {
        Log.e("CallActivity", "setLocalDescription failed: " + error);
    }
}
