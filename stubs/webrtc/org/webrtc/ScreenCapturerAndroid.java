// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Screen capture from the projection the user allowed; stopping it tells the app's callback. */
public class ScreenCapturerAndroid extends FrameCapturer {
    private final Intent permissionData;
    private final MediaProjection.Callback callback;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback callback) {
        this.permissionData = mediaProjectionPermissionResultData;
        this.callback = callback;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
