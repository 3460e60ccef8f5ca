// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Screen capture from the projection the user allowed. When the user ends the projection from the
 * system's UI (stopProjection), the app's callback is told; the app's own stopCapture is not.
 */
public class ScreenCapturerAndroid extends FrameCapturer {
    /**
     * Tracks the one capturer for stopProjection, a hook the library lacks; permissionData is
     * kept, but no projection is ever obtained from it.
     */
    private static ScreenCapturerAndroid capturing;
    private final Intent permissionData;
    private final MediaProjection.Callback callback;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback callback) {
        this.permissionData = mediaProjectionPermissionResultData;
        this.callback = callback;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        super.startCapture(width, height, framerate);
        capturing = this;
    }

    @Override
    public void stopCapture() {
        super.stopCapture();
        if (capturing == this) {
            capturing = null;
        }
    }

    /** The system ends the projection that is being captured, as its stop button does. */
    public static void stopProjection() {
        ScreenCapturerAndroid capturer = capturing;
        if (capturer != null) {
            capturer.callback.onStop();
        }
    }
}
