/*
 * Handles the two activity results a call screen asks for, chosen by kind: 0 checks a permission
 * map, and any other value starts screen sharing from a media-projection result. On the
 * screen-share path, the peer id stored on the activity is consumed and cleared first. The
 * capturer, texture helper, source and track are then built and stored on the activity before a
 * peer connection is created and an offer is sent. Every failure shows a message and undoes the
 * screen-share state through releaseScreenShare and setScreenShareActive(false).
 */
package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.util.Log;
import android.view.View;

import java.util.Iterator;
import java.util.Map;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import ru.norlaza.CallActivity;

public final class CallActivityCallback implements ActivityResultCallback<Object> {
    /**
     * Chooses the branch in onActivityResult: 0 for the permission map, and every other value for
     * the screen-capture ActivityResult.
     */
    public final int kind;
    public final CallActivity activity;

    public CallActivityCallback(CallActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (kind) {
            case 0:
                // Permission results: every requested permission must be granted
                Map result = (Map) obj;
                // An empty map skips the loop and falls through to onPermissionsGranted, so no
                // requested permissions counts as success.
                if (!result.isEmpty()) {
                    Iterator it = result.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (!((Boolean) ((Map.Entry) it.next()).getValue()).booleanValue()) {
                            activity.showMessage("Нужны разрешения для звонка");
                            activity.finish();
                            return;
                        }
                    }
                }
                activity.onPermissionsGranted();
                return;
            default:
                // Screen capture permission result
                ActivityResult activityResult = (ActivityResult) obj;
                String peerId = activity.pendingScreenSharePeerId;
                // The pending id is cleared before any check, so each projection result consumes
                // it once, even when the result is rejected.
                activity.pendingScreenSharePeerId = null;
                int resultCode = activityResult.getResultCode();
                Intent intent = activityResult.getData();
                // -1 is Activity.RESULT_OK. A cancelled dialog, missing data or a blank target id
                // all abort before any WebRTC object is made.
                if (resultCode != -1 || intent == null || peerId == null || StringUtils.isBlank(peerId)) {
                    activity.showMessage("Не удалось получить доступ к экрану");
                    activity.setScreenShareActive(false);
                    return;
                }
                try {
                    PeerConnectionFactory peerConnectionFactory = activity.peerConnectionFactory;
                    if (peerConnectionFactory == null) {
                        activity.showMessage("WebRTC не инициализирован");
                        activity.setScreenShareActive(false);
                        return;
                    }
                    // Drops any earlier capture first, so starting a second share does not leave
                    // the old capturer running.
                    activity.releaseScreenShare(false);
                    activity.screenSharePeerId = peerId;
                    ProjectionStopCallback captureCallback = new ProjectionStopCallback(activity);
                    ScreenCapturerAndroid screenCapturerAndroid = new ScreenCapturerAndroid(intent, captureCallback);
                    // The helper gets its own thread and shares the EGL context from EglHolder, so
                    // captured frames can be used on that context.
                    SurfaceTextureHelper textureHelper = SurfaceTextureHelper.create("ScreenCaptureThread", EglHolder.getEglBase().getEglBaseContext());
                    // true marks the source as a screencast.
                    VideoSource videoSource = peerConnectionFactory.createVideoSource(true);
                    screenCapturerAndroid.initialize(textureHelper, activity, videoSource.getCapturerObserver());
                    // Captures at 1280x720 and 15 frames per second.
                    screenCapturerAndroid.startCapture(1280, 720, 15);
                    VideoTrack videoTrack = peerConnectionFactory.createVideoTrack("screen_track", videoSource);
                    if (activity.showLocalPreview) {
                        SurfaceViewRenderer surfaceViewRenderer = activity.localRenderer;
                        if (surfaceViewRenderer == null) {
                            IdMatcher.throwUninitialized("localRenderer");
                            throw null;
                        }
                        videoTrack.addSink(surfaceViewRenderer);
                        View view = activity.localRenderer;
                        if (view == null) {
                            IdMatcher.throwUninitialized("localRenderer");
                            throw null;
                        }
                        view.setVisibility(0);
                    }
                    // The objects are kept on the activity before createPeerConnection runs, so
                    // the releaseScreenShare calls below see them.
                    activity.screenCapturer = screenCapturerAndroid;
                    activity.screenTextureHelper = textureHelper;
                    activity.screenVideoSource = videoSource;
                    activity.screenVideoTrack = videoTrack;
                    PeerConnection connection = activity.createPeerConnection(peerId, true);
                    if (connection == null) {
                        activity.showMessage("Не удалось создать screen-share соединение");
                        activity.releaseScreenShare(false);
                        return;
                    }
                    // Kind 2 tells PeerSdpObserver which offer this is; the offer uses empty
                    // constraints.
                    connection.createOffer(new PeerSdpObserver(connection, activity, peerId, 2), new MediaConstraints());
                    return;
                } catch (Throwable e) {
                    Log.e("CallActivity", "startScreenShareCapture failed", e);
                    activity.showMessage("Не удалось начать демонстрацию экрана");
                    activity.releaseScreenShare(false);
                    activity.setScreenShareActive(false);
                    return;
                }
        }
    }
}
