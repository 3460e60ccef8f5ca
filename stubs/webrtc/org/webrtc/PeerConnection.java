// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A peer connection that negotiates for real through SDP text: offers and answers list the tracks
 * added, a remote description creates the remote tracks it lists, a candidate is reported once
 * the local description is set, and the ICE states run to CONNECTED once both descriptions are
 * set. No media flows; observers are called on the factory's signaling thread.
 */
public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        void onTrack(RtpTransceiver transceiver);
    }

    public static class IceServer {
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final List<MediaStreamTrack> localTracks = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = Math.abs(new Random().nextLong() % 1_000_000_000L);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
    }

    /**
     * Returns nothing and ignores streamIds, unlike the library, which returns an RtpSender;
     * describe lists every track under the stream id "stream".
     */
    public void addTrack(MediaStreamTrack track, List<String> streamIds) {
        localTracks.add(track);
    }

    /**
     * The constraints are ignored here, as they are in createAnswer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.signalingThread.execute(() -> sdpObserver.onCreateSuccess(
                new SessionDescription(SessionDescription.Type.OFFER, describe())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.signalingThread.execute(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        factory.signalingThread.execute(() -> {
            if (iceState == IceConnectionState.CLOSED) {
                sdpObserver.onSetFailure("The peer connection is closed");
                return;
            }
            localDescription = description;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            // One fixed loopback host candidate is reported here, whereas the library gathers
            // candidates from the device's interfaces and the configured ICE servers.
            observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (9000 + sessionId % 1000) + " typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            connectWhenNegotiated();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        factory.signalingThread.execute(() -> {
            if (iceState == IceConnectionState.CLOSED) {
                sdpObserver.onSetFailure("The peer connection is closed");
                return;
            }
            // No offer/answer state is checked here, so an answer is accepted with no local offer,
            // which the library rejects; only the msid lines of the SDP are read.
            if (description.description == null || !description.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription");
                return;
            }
            remoteDescription = description;
            MediaStream stream = new MediaStream("remote_stream");
            for (String line : description.description.split("\r\n")) {
                // a=msid:<stream> <track> <kind>
                if (!line.startsWith("a=msid:")) {
                    continue;
                }
                String[] parts = line.substring("a=msid:".length()).split(" ");
                if (parts.length < 3) {
                    continue;
                }
                MediaStreamTrack track;
                if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(parts[2])) {
                    VideoTrack video = new VideoTrack(parts[1]);
                    stream.videoTracks.add(video);
                    track = video;
                } else {
                    AudioTrack audio = new AudioTrack(parts[1]);
                    stream.audioTracks.add(audio);
                    track = audio;
                }
                RtpReceiver receiver = new RtpReceiver(track);
                observer.onAddTrack(receiver, new MediaStream[]{stream});
                observer.onTrack(new RtpTransceiver(receiver));
            }
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            connectWhenNegotiated();
        });
    }

    /**
     * Candidates are only stored and never used, whereas the library feeds them to its
     * connectivity checks.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    public void close() {
        factory.signalingThread.execute(() -> {
            if (iceState != IceConnectionState.CLOSED) {
                changeIceState(IceConnectionState.CLOSED);
                observer.onSignalingChange(SignalingState.CLOSED);
            }
        });
    }

    public void dispose() {
        close();
    }

    // Both sides' descriptions are set: checking, then connected.
    private void connectWhenNegotiated() {
        // CONNECTED follows with no connectivity check and no remote candidate, unlike the
        // library.
        if (localDescription != null && remoteDescription != null && iceState == IceConnectionState.NEW) {
            changeIceState(IceConnectionState.CHECKING);
            changeIceState(IceConnectionState.CONNECTED);
        }
    }

    private void changeIceState(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    private String describe() {
        StringBuilder sdp = new StringBuilder();
        // This SDP leaves out the ICE credentials, DTLS fingerprints and codec rtpmap lines that
        // the library's SDP carries.
        sdp.append("v=0\r\n").append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n").append("t=0 0\r\n");
        int mid = 0;
        for (MediaStreamTrack track : localTracks) {
            boolean video = MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind());
            sdp.append("m=").append(track.kind()).append(" 9 UDP/TLS/RTP/SAVPF ").append(video ? "96" : "111").append("\r\n")
                    .append("a=mid:").append(mid++).append("\r\n")
                    .append("a=msid:stream ").append(track.id()).append(' ').append(track.kind()).append("\r\n");
        }
        return sdp.toString();
    }
}
