// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A video view that accepts frames and draws nothing (there is no renderer on this host). */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up no EGL renderer and ignores both arguments, unlike the library, where init must come
     * before any frame is rendered and rendererEvents receives first-frame and resolution
     * callbacks.
     */
    public void init(EglBase.Context sharedContext, Object rendererEvents) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
    }

    public void release() {
    }

    /** The size of the video as shown, after its rotation; the view lays itself out again. */
    public int rotatedFrameWidth;
    public int rotatedFrameHeight;

    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        boolean upright = rotation == 0 || rotation == 180;
        rotatedFrameWidth = upright ? videoWidth : videoHeight;
        rotatedFrameHeight = upright ? videoHeight : videoWidth;
        requestLayout();
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
