/*
 * When the media projection stops, posts a CallActivityAction for the activity onto its UI thread,
 * so the handling runs there rather than on the thread that delivers onStop.
 */
package unnamed;

import android.media.projection.MediaProjection;

import ru.norlaza.CallActivity;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final CallActivity activity;

    public ProjectionStopCallback(CallActivity callActivity) {
        this.activity = callActivity;
    }

    @Override
    public final void onStop() {
        CallActivity callActivity = this.activity;
        callActivity.runOnUiThread(new CallActivityAction(callActivity, 19));
    }
}
