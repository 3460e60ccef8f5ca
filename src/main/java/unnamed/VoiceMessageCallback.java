/*
 * Carries a sent voice message's temporary id, URL, file name and MIME type until the server
 * replies, then posts a VoiceMessageSender built from the reply and those values to the UI thread.
 */
package unnamed;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

/** On the server's reply to a sent voice message, shows it in the open chat. */
public final class VoiceMessageCallback implements ResponseCallback {
    public final MainActivity activity;
    public final int tempId;
    public final String url;
    public final String fileName;
    public final String mimeType;

    public VoiceMessageCallback(MainActivity activity, int tempId, String url, String fileName, String mimeType) {
        this.activity = activity;
        this.tempId = tempId;
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The reply may arrive off the UI thread, so all view work is handed to runOnUiThread.
        activity.runOnUiThread(new VoiceMessageSender(activity, response, tempId, url, fileName, mimeType));
    }
}
