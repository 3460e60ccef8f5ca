// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.content.Context;

/** One front camera, named "0". */
public class Camera2Enumerator {
    public Camera2Enumerator(Context context) {
    }

    public String[] getDeviceNames() {
        return new String[]{"0"};
    }

    public boolean isFrontFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    /**
     * Ignores both arguments; WebRTC opens the named camera.
     */
    public CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        final class Camera extends FrameCapturer implements CameraVideoCapturer {
        }
        return new Camera();
    }
}
