// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.content.Context;

/** A capturer without a device: started, it reports one frame of the asked size to its source. */
abstract class FrameCapturer implements VideoCapturer {
    private CapturerObserver observer;
    private boolean started;

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (observer == null || started) {
            return;
        }
        started = true;
        observer.onCapturerStarted(true);
        // One frame, on the caller's thread; WebRTC's capturers keep sending frames at that rate
        // from their own thread.
        observer.onFrameCaptured(new VideoFrame(width, height, System.nanoTime()));
    }

    @Override
    public void stopCapture() {
        if (started && observer != null) {
            observer.onCapturerStopped();
        }
        started = false;
    }

    @Override
    public void dispose() {
        stopCapture();
        observer = null;
    }
}
