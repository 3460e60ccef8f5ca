// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.view.Choreographer;

/** Times rendering to the display's frames; here it only keeps the last frame's time. */
public class RenderSynchronizer implements Choreographer.FrameCallback {
    public long lastFrameTimeNanos;

    @Override
    public void doFrame(long frameTimeNanos) {
        lastFrameTimeNanos = frameTimeNanos;
    }
}
