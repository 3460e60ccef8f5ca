/*
 * A click disables the button and emits revoke_device with the device id, and the ack is handled
 * on the UI thread. A failed or missing reply re-enables the button and shows the server's message
 * or a fallback. Success on the current device clears the stored login and recreates the activity;
 * success on any other device reloads the device list.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

/**
 * The button of one device in my profile: ends that device's session (revoke_device). Ending the
 * current device's session signs out here as well.
 */
public final class DeviceRevokeListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int deviceId;
    public final boolean isCurrent;

    public DeviceRevokeListener(MainActivity activity, int deviceId, boolean isCurrent) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.isCurrent = isCurrent;
    }

    @Override
    public void onClick(View view) {
        // The button stays disabled until a reply arrives, so repeated taps don't send the request
        // twice.
        view.setEnabled(false);
        try {
            activity.socket.emit("revoke_device", new JSONObject().put("deviceId", deviceId), (io.socket.client.Ack) args -> {
                JSONObject reply = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                // Socket acks arrive off the UI thread, so the view changes are posted to it.
                activity.runOnUiThread(() -> {
                    if (reply == null || !reply.optBoolean("success")) {
                        view.setEnabled(true);
                        String message = reply == null ? "" : reply.optString("message", "");
                        activity.showToast(StringUtils.isBlank(message) ? "Не удалось отключить устройство" : message);
                    } else if (isCurrent) {
                        activity.clearAuthPrefs();
                        activity.recreate();
                    } else {
                        activity.loadMyDevices();
                    }
                });
            });
        } catch (org.json.JSONException e) {
            // Only building the JSON can throw here, so the button is simply re-enabled.
            view.setEnabled(true);
        }
    }
}
