// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Passes captured frames on to the tracks made from it. */
public class VideoSource {
    final List<VideoTrack> tracks = new ArrayList<>();
    final boolean isScreencast;
    private boolean capturing;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                capturing = success;
            }

            @Override
            public void onCapturerStopped() {
                capturing = false;
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                if (capturing) {
                    for (VideoTrack track : tracks) {
                        track.deliver(frame);
                    }
                }
            }
        };
    }

    public void dispose() {
        tracks.clear();
    }
}
