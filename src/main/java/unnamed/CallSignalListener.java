/*
 * Handles Socket.IO events for a call screen, with one class serving every event and the branch
 * picked by the code given to the constructor. Most branches read a JSON object from the first
 * argument, drop it unless it is addressed to this side, and then post a CallUiTask or PeerUiTask
 * to the activity's UI thread. Code 1 carries WebRTC signalling for either the main call or screen
 * sharing: it feeds offers, answers and ICE candidates into the matching PeerConnection, and it
 * queues candidates that arrive before the remote description is set. Code 2 sends the stored auth
 * token to restore the session.
 */
package unnamed;

import android.util.Log;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.List;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import ru.norlaza.CallActivity;

public final class CallSignalListener implements Emitter.Listener {
    /**
     * Selects the branch of call() that runs. Codes 0 to 8 each have their own handling, and any
     * other value posts CallUiTask 3.
     */
    public final int event;
    /**
     * Activity whose ids, flags, connections and candidate queues the handlers read and change.
     */
    public final CallActivity activity;

    public CallSignalListener(CallActivity activity, int i) {
        this.event = i;
        this.activity = activity;
    }

    @Override
    public final void call(Object[] args) {
        // Changes to the UI are posted with runOnUiThread and are not made directly in this
        // method.
        switch (this.event) {
            case 0: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (payload != null) {
                    String from = payload.optString("from", "");
                    String to = payload.optString("to", "");
                    to.getClass();
                    // The event is dropped unless "to" is blank or equals selfId, ignoring case.
                    if (StringUtils.isBlank(to) || to.equalsIgnoreCase(activity.selfId)) {
                        from.getClass();
                        // A sender is accepted if it is blank or equals peerId, ignoring case.
                        if (!StringUtils.isBlank(from) && !from.equalsIgnoreCase(activity.peerId)) {
                            return;
                        }
                        // getAndSet(true) lets the accept task run at most once, even if this
                        // event repeats. When isOutgoingCall is false the event is ignored.
                        if (activity.isOutgoingCall && !activity.acceptHandled.getAndSet(true)) {
                            activity.runOnUiThread(new CallUiTask(activity, 1));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (payload != null) {
                    String scope = payload.optString("signal_scope", "");
                    scope.getClass();
                    // The scope is trimmed, so a value padded with spaces still counts as screen
                    // sharing. Screen signals use screenPeerConnection and
                    // pendingScreenCandidates, kept apart from the main call's connection and
                    // queue.
                    if (IdMatcher.areEqual(StringUtils.trim(scope).toString(), "screen_share")) {
                        String signalType = payload.optString("signal_type", "");
                        String from = payload.optString("from", "");
                        from.getClass();
                        // This path requires a sender that is not blank and matches peerId. It
                        // never checks "to".
                        if (!StringUtils.isBlank(from) && from.equalsIgnoreCase(activity.peerId) && signalType != null) {
                            try {
                                // The hash comparison only pre-selects a branch, and the equals
                                // check confirms the type. A type that matches none of the three
                                // strings does nothing.
                                int hashCode = signalType.hashCode();
                                if (hashCode != -1412808770) {
                                    if (hashCode != 105650780) {
                                        if (hashCode == 1362998479 && signalType.equals("ice_candidate")) {
                                            IceCandidate candidate = new IceCandidate(payload.optString("sdp_mid"), payload.optInt("sdp_mline_index"), payload.optString("candidate"));
                                            // A candidate can only be applied after the remote
                                            // description is set. Until screenRemoteDescriptionSet
                                            // is true, candidates are held in
                                            // pendingScreenCandidates.
                                            if (activity.screenRemoteDescriptionSet) {
                                                PeerConnection connection = activity.screenPeerConnection;
                                                if (connection != null) {
                                                    connection.addIceCandidate(candidate);
                                                }
                                            } else {
                                                List pending = activity.pendingScreenCandidates;
                                                pending.getClass();
                                                // The list itself is locked while adding, so this
                                                // add does not interleave with other code that locks
                                                // the same list.
                                                synchronized (pending) {
                                                    activity.pendingScreenCandidates.add(candidate);
                                                }
                                            }
                                        }
                                    } else if (signalType.equals("offer")) {
                                        // An offer can create the screen connection for this
                                        // sender. If ensureScreenPeerConnection returns null, the
                                        // offer is dropped. ScreenOfferObserver receives the
                                        // connection and the sender so it can continue once the
                                        // remote description is applied.
                                        PeerConnection connection = activity.ensureScreenPeerConnection(from, false);
                                        if (connection != null) {
                                            connection.setRemoteDescription(new ScreenOfferObserver(activity, connection, from), new SessionDescription(SessionDescription.Type.OFFER, payload.optString("sdp")));
                                        }
                                    }
                                } else if (signalType.equals("answer")) {
                                    // An answer only applies to a screen connection that already
                                    // exists. With none, it is ignored.
                                    PeerConnection connection = activity.screenPeerConnection;
                                    if (connection != null) {
                                        connection.setRemoteDescription(new CallSdpObserver(activity, 0), new SessionDescription(SessionDescription.Type.ANSWER, payload.optString("sdp")));
                                    }
                                }
                            } catch (Throwable e) {
                                // Any throwable, for example one raised while building a
                                // description or candidate, is logged and swallowed, so later
                                // events still reach this listener.
                                Log.e("CallActivity", "handleScreenShareSignal failed", e);
                            }
                        }
                    } else {
                        // Handles signalling for the main call. Unlike the screen path, a blank
                        // "from" is accepted here, and "to" is checked as well.
                        String signalType = payload.optString("signal_type");
                        Log.d("CallActivity", "Signal received: " + signalType + " from " + payload.optString("from"));
                        String signalTo = payload.optString("to", "");
                        // Matching ignores case. For example, "to" = "Bob" with selfId "bob"
                        // passes, while "to" = "carol" returns at once.
                        if (!StringUtils.isBlank(signalTo) && !signalTo.equalsIgnoreCase(activity.selfId)) {
                            return;
                        }
                        String signalFrom = payload.optString("from", "");
                        if (!StringUtils.isBlank(signalFrom) && !signalFrom.equalsIgnoreCase(activity.peerId)) {
                            return;
                        }
                        if (signalType != null) {
                            try {
                                int hashCode = signalType.hashCode();
                                if (hashCode != -1412808770) {
                                    if (hashCode != 105650780) {
                                        if (hashCode == 1362998479 && signalType.equals("ice_candidate")) {
                                            IceCandidate candidate = new IceCandidate(payload.optString("sdp_mid"), payload.optInt("sdp_mline_index"), payload.optString("candidate"));
                                            // Same rule as for screen sharing: until
                                            // remoteDescriptionSet is true, candidates wait in
                                            // pendingIceCandidates.
                                            if (activity.remoteDescriptionSet) {
                                                PeerConnection connection = activity.peerConnection;
                                                if (connection != null) {
                                                    connection.addIceCandidate(candidate);
                                                }
                                            } else {
                                                List pending = activity.pendingIceCandidates;
                                                pending.getClass();
                                                synchronized (pending) {
                                                    activity.pendingIceCandidates.add(candidate);
                                                }
                                            }
                                        }
                                    } else if (signalType.equals("offer")) {
                                        // Called before peerConnection is read, so an incoming
                                        // offer can arrive before any connection exists. If the
                                        // field is still null afterwards, the offer is dropped.
                                        activity.ensurePeerConnection();
                                        SessionDescription description = new SessionDescription(SessionDescription.Type.OFFER, payload.optString("sdp"));
                                        PeerConnection connection = activity.peerConnection;
                                        if (connection != null) {
                                            // CallSdpObserver code 2 is used for a remote offer
                                            // and code 3 for a remote answer, so each can react
                                            // differently once the description is set.
                                            connection.setRemoteDescription(new CallSdpObserver(activity, 2), description);
                                        }
                                    }
                                } else if (signalType.equals("answer")) {
                                    SessionDescription description = new SessionDescription(SessionDescription.Type.ANSWER, payload.optString("sdp"));
                                    PeerConnection connection = activity.peerConnection;
                                    if (connection != null) {
                                        connection.setRemoteDescription(new CallSdpObserver(activity, 3), description);
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e("CallActivity", "onWebRtcSignal failed", e);
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                // Mode 0 is Context.MODE_PRIVATE. The token is null when none is stored, and it is
                // emitted as is. SessionAck receives the server's reply.
                String token = activity.getSharedPreferences("ru.norlaza.prefs", 0).getString("auth_token", null);
                Socket socket = activity.socket;
                if (socket != null) {
                    socket.emit("restore_session", token, new SessionAck(activity, 0));
                    return;
                } else {
                    // A null socket is reported as an uninitialized property, so this event must
                    // not fire before the socket is assigned.
                    IdMatcher.throwUninitialized("socket");
                    throw null;
                }
            }
            case 3: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                // With a missing or non-object payload, "to" becomes "", which counts as blank and
                // passes. A null payload therefore still reaches CallUiTask 6.
                String to = payload != null ? payload.optString("to", "") : null;
                if (to == null) {
                    to = "";
                }
                if (!StringUtils.isBlank(to) && !to.equalsIgnoreCase(activity.selfId)) {
                    return;
                }
                // "by" is preferred, and "from" is used only when "by" is absent. For example,
                // {"from":"x"} with peerId "x" passes.
                String by = payload != null ? payload.optString("by", payload.optString("from", "")) : null;
                String sender = by != null ? by : "";
                if (!StringUtils.isBlank(sender) && !sender.equalsIgnoreCase(activity.peerId)) {
                    return;
                }
                activity.runOnUiThread(new CallUiTask(activity, 6));
                return;
            }
            case 4: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                String by = payload != null ? payload.optString("by", "") : null;
                if (by == null) {
                    by = "";
                }
                // Accepted when "by" is blank or matches either party, so an action by this
                // side also triggers CallUiTask 7.
                if (StringUtils.isBlank(by) || by.equalsIgnoreCase(activity.peerId) || by.equalsIgnoreCase(activity.selfId)) {
                    activity.runOnUiThread(new CallUiTask(activity, 7));
                    return;
                }
                return;
            }
            case 5: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (payload != null) {
                    String from = payload.optString("from", "");
                    // SenderMatcher checks "to" against selfId, then "from" against peerId. Both
                    // must match before PeerUiTask 0 is posted with the sender id.
                    if (SenderMatcher.matches(payload.optString("to", ""), activity.selfId)) {
                        if (!SenderMatcher.matches(from, activity.peerId)) {
                            return;
                        }
                        activity.runOnUiThread(new PeerUiTask(activity, from, 0));
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (payload != null && SenderMatcher.matches(payload.optString("to", ""), activity.selfId)) {
                    // Only "to" is checked here. A missing "from" falls back to peerId, so
                    // PeerUiTask 1 always receives an id.
                    String from = payload.optString("from", activity.peerId);
                    activity.runOnUiThread(new PeerUiTask(activity, from, 1));
                    return;
                }
                return;
            }
            case 7: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                // Only the recipient is checked. The sender is not compared with peerId.
                if (payload != null && SenderMatcher.matches(payload.optString("to", ""), activity.selfId)) {
                    activity.runOnUiThread(new CallUiTask(activity, 5));
                    return;
                }
                return;
            }
            case 8: {
                JSONObject payload = CallActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                // Same check as code 7, but it posts CallUiTask 4.
                if (payload != null && SenderMatcher.matches(payload.optString("to", ""), activity.selfId)) {
                    activity.runOnUiThread(new CallUiTask(activity, 4));
                    return;
                }
                return;
            }
            default: {
                // Any code outside 0 to 8 ignores its arguments and posts CallUiTask 3.
                activity.runOnUiThread(new CallUiTask(activity, 3));
                return;
            }
        }
    }
}
