// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * No addTrack or dispose, unlike WebRTC's MediaStream.
 */
public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
