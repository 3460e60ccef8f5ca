/*
 * Turns the HTTP response to a file upload into UI work on the owning activity. For a call
 * recording (kind 0) it checks the response and builds an attachment JSON from the returned url,
 * using local fallbacks. It then hands that JSON or an error code to the JsonConsumer. For a voice
 * message (kind 1) it builds an attachment and an outgoing message addressed to the activity's
 * selected chat user, adding any reply target. That message is queued under a temporary negative
 * id together with a callback keyed to the same id.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import ru.norlaza.CallActivity;
import ru.norlaza.MainActivity;

/**
 * OkHttp callback for an upload. Kind 0 comes from the CallActivity constructor and carries a
 * JsonConsumer as payload. Kind 1 comes from the MainActivity constructor and carries a client
 * message id String. Each branch casts activity and payload, so they must match the kind.
 */
public final class AudioUploadCallback implements Callback {
    /**
     * Either 0 or 1, fixed by the constructor used; onFailure and onResponse treat any value other
     * than 0 like 1.
     */
    public final int kind;
    public final BaseActivity activity;
    public final Object payload;
    /**
     * Used only for its length; the callback reads no file contents.
     */
    public final File file;
    public final double duration;

    /**
     * Builds the kind 0 callback for a call recording; jsonConsumer receives its outcome through
     * CallbackRunnable or DispatchRunnable.
     */
    public AudioUploadCallback(CallActivity callActivity, JsonConsumer jsonConsumer, File file, double d) {
        kind = 0;
        this.activity = callActivity;
        payload = jsonConsumer;
        this.file = file;
        duration = d;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
        // OkHttp calls this off the main thread, so every UI reaction is posted with
        // runOnUiThread.
        switch (this.kind) {
            case 0:
                CallActivity callActivity = (CallActivity) this.activity;
                JsonConsumer jsonConsumer = (JsonConsumer) payload;
                // Code 0 is used only here, for a request that never produced a response.
                callActivity.runOnUiThread(new CallbackRunnable(jsonConsumer, 0));
                return;
            default:
                MainActivity mainActivity = (MainActivity) activity;
                // Code 23 marks this failure path; response errors use 21, 22, UploadErrorRunnable
                // or ServerResponseHandler instead.
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 23));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Stays null when the response has no body, which sends kind 0 to code 1.
        String string = null;
        switch (this.kind) {
            case 0: {
                JsonConsumer jsonConsumer = (JsonConsumer) this.payload;
                CallActivity callActivity = (CallActivity) this.activity;

                // ResponseBody.string() consumes the body, so it is read once here and the text is
                // reused.
                final ResponseBody body = response.body();
                if (body != null) {
                    string = body.string();
                }
                // A non-2xx status, a missing body or a blank body gives code 1. Unparsable JSON
                // gives code 3 and a blank url gives code 2.
                if (response.isSuccessful() && string != null && !StringUtils.isBlank(string)) {
                    try {
                        JSONObject result = new JSONObject(string);
                        // An absent url reads as the empty string and so lands in the blank-url
                        // branch.
                        String url = result.optString("url", "");

                        if (StringUtils.isBlank(url)) {
                            callActivity.runOnUiThread(new CallbackRunnable(jsonConsumer, 2));
                        } else {
                            JSONObject object = new JSONObject();
                            object.put("url", url);
                            // The server's fileName and mimeType win; the literals are only
                            // fallbacks for a missing field.
                            object.put("fileName", result.optString("fileName", "Запись звонка"));
                            object.put("mimeType", result.optString("mimeType", "audio/mp4"));
                            // Size and duration fall back to the local file length and the
                            // recorded duration when the server omits them.
                            object.put("size", result.optLong("size", this.file.length()));
                            object.put("duration", result.optDouble("duration", this.duration));

                            // DispatchRunnable carries the assembled object, while the
                            // CallbackRunnable paths carry only a code.
                            callActivity.runOnUiThread(new DispatchRunnable(jsonConsumer, 2, object));
                        }
                    } catch (Exception e) {
                        // Any exception while building the JSON, not only a parse error, ends here
                        // as code 3.
                        callActivity.runOnUiThread(new CallbackRunnable(jsonConsumer, 3));
                    }
                } else {
                    callActivity.runOnUiThread(new CallbackRunnable(jsonConsumer, 1));
                }
                return;
            }
            default: {
                final MainActivity mainActivity = (MainActivity) this.activity;
                ResponseBody body = response.body();
                String bodyText;
                if (body != null) {
                    // Unlike kind 0, a blank body is not rejected up front; it fails to parse and
                    // reaches the catch with code 22.
                    bodyText = body.string();
                } else {
                    bodyText = null;
                }
                if (response.isSuccessful() && bodyText != null) {
                    try {
                        JSONObject root_response = new JSONObject(bodyText);
                        // A missing "success" field counts as success; only an explicit false goes
                        // to the server-response handler.
                        if (!root_response.optBoolean("success", true)) {
                            // The whole parsed response is handed over along with the activity.
                            mainActivity.runOnUiThread(new ServerResponseHandler(mainActivity, root_response, 11));
                        } else {
                            int serverId = root_response.optInt("id", 0);
                            // A missing url or fileName becomes an empty string; only mimeType has
                            // a non-empty default.
                            String url = root_response.optString("url");
                            String fileName = root_response.optString("fileName");
                            String mimeType = root_response.optString("mimeType", "audio/mp4");
                            long size = root_response.optLong("size", file.length());
                            double dur = root_response.optDouble("duration", duration);

                            // "id" defaults to 0, so an absent, zero or negative id is treated as
                            // an upload error.
                            if (serverId <= 0) {
                                // Code 21 covers a success reply that lacks a positive id.
                                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 21));
                            } else {
                                JSONObject attachment = new JSONObject();
                                attachment.put("id", serverId);
                                attachment.put("url", url);
                                attachment.put("fileName", fileName);
                                attachment.put("mimeType", mimeType);
                                attachment.put("size", size);
                                attachment.put("duration", dur);

                                // This cast is valid only for kind 1, whose payload is the client
                                // message id.
                                String clientMessageId = (String) payload;
                                JSONObject message = new JSONObject();
                                // The recipient is whatever chat is selected when the response
                                // arrives, not when the upload began.
                                message.put("to", mainActivity.selectedChatUser);
                                message.put("type", "voice");
                                message.put("client_message_id", clientMessageId);
                                message.put("attachment", attachment);

                                // With no reply target, the message is queued without a reply
                                // field.
                                JSONObject reply = mainActivity.replyTargetJson();
                                if (reply != null) {
                                    message.put("reply", reply);
                                }

                                // Temporary negative id until the server confirms the message
                                int tempId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                                // The remainder lies in 0..2147483646, and 0 is raised to 1, so
                                // -tempId is always negative. Example: 4294967294 % 2147483647 =
                                // 0, giving -1.
                                if (tempId < 1) {
                                    tempId = 1;
                                }
                                // The queue entry and the callback get the same negative id.
                                mainActivity.queueOutgoingMessage(-tempId, message, new VoiceMessageCallback(mainActivity, -tempId, url, fileName, mimeType));
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from building the message, including the payload cast, are
                        // handled here as well as parse failures.
                        Log.e("MainActivity", "Failed to parse upload response", e);
                        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 22));
                    }
                } else {
                    // A non-2xx status or a missing body is passed, together with the response
                    // itself, to UploadErrorRunnable.
                    mainActivity.runOnUiThread(new UploadErrorRunnable(mainActivity, response, 1));
                }
            }
        }
    }

    /**
     * Builds the kind 1 callback for a voice message; str is the client message id placed in the
     * outgoing message.
     */
    public AudioUploadCallback(MainActivity mainActivity, File file, double d, String str) {
        this.kind = 1;
        this.activity = mainActivity;
        this.file = file;
        this.duration = d;
        this.payload = str;
    }
}
