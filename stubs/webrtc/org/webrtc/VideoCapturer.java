// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
