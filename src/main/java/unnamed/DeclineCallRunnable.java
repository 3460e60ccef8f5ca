/*
 * A Runnable that does one of three jobs picked by kind, with target, text and data cast to what
 * that job needs. Kind 0 posts the call id to the decline endpoint with the stored bearer token
 * and logs the HTTP status. Kind 6 closes the upload dialog, builds a file message with an
 * optional reply, emits it over the socket and hands the ack to AttachmentUploadHandler. Every
 * other kind is passed on to DispatchRunnable with kind 14.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.norlaza.CallActionReceiver;
import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatAttachment;
import ru.norlaza.model.ChatMessage;

/**
 * By kind: 0 declines a ringing call from the notification (HTTP, off the main thread);
 * 6 sends the uploaded files of a batch as one message; 9 shows a message that came as a push.
 */
public final class DeclineCallRunnable implements Runnable {
    public final Object target;
    public final String text;
    public final Object data;
    public final int kind;

    public DeclineCallRunnable(Object target, String text, Object data, int kind) {
        this.target = target;
        this.text = text;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Here text is the call id, and data is the Context used to read preferences.
                declineCall((CallActionReceiver) target, text, (Context) data);
                return;
            case 6:
                sendFiles((MainActivity) target, text, (ArrayList) data);
                return;
            default:
                // Any kind other than 0 and 6 lands here, not only 9; DispatchRunnable gets data
                // first and target last.
                new DispatchRunnable(data, 14, target).run();
        }
    }

    private static void declineCall(CallActionReceiver receiver, String callId, Context context) {
        // Mode 0 opens the preferences in private mode.
        String token = context.getSharedPreferences("ru.norlaza.prefs", 0).getString("auth_token", "");
        try {
            RequestBody body = RequestBody.create(new JSONObject().put("call_id", callId).toString(), MediaType.get("application/json"));
            Request request = new Request.Builder()
                    .url("https://messenger.example/api/calls/decline")
                    .header("Authorization", "Bearer " + token)
                    .post(body)
                    .build();
            // execute blocks, so this path has to run off the main thread; try-with-resources
            // closes the response.
            try (Response response = receiver.httpClient.newCall(request).execute()) {
                Log.d("CallReceiver", "decline call " + callId + ": HTTP " + response.code());
            }
        } catch (Exception e) {
            // Any failure, JSON or network, is only logged and never retried.
            Log.e("CallReceiver", "decline call failed", e);
        }
    }

    // The batch id is the message's client id; the reply goes to AttachmentUploadHandler.
    private static void sendFiles(MainActivity activity, String clientId, ArrayList attachments) {
        // Every file is uploaded: the upload dialog is done.
        new MainActivityRunnable(activity, 12).run();
        // The dialog is closed before this check, so an empty batch or a missing chat partner
        // still dismisses it without sending anything.
        if (attachments.isEmpty() || StringUtils.isBlank(activity.selectedChatUser)) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (Object attachment : attachments) {
                list.put(MainActivity.attachmentToJson((ChatAttachment) attachment));
            }
            JSONObject payload = new JSONObject()
                    .put("to", activity.selectedChatUser)
                    .put("type", "file")
                    .put("text", "")
                    .put("client_message_id", clientId)
                    .put("attachments", list);
            JSONObject reply = activity.replyTargetJson();
            if (reply != null) {
                payload.put("reply", reply);
            }
            ChatMessage target = activity.replyTarget;
            // A placeholder file message that carries only the reply fields; with no reply they
            // fall back to 0 and empty strings.
            ChatMessage replyMessage = new ChatMessage(0, "", "", "file", "", "", "", "", "",
                    reply == null ? 0 : reply.optInt("messageId"), reply == null ? "" : reply.optString("sender"),
                    reply == null ? "" : reply.optString("text"), reply == null ? "" : reply.optString("type"),
                    false, "", "", "", 0, "", false, 0, "", Collections.emptyList());
            // The id is negative and taken from the clock. For example, 2147483650 % 2147483647 is
            // 3, which gives -3, and a remainder of 0 becomes -1 through max. Taking the remainder
            // by Integer.MAX_VALUE keeps the value in int range before the cast.
            int tempId = -Math.max(1, (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
            AttachmentUploadHandler handler = new AttachmentUploadHandler(activity, payload,
                    (ChatAttachment) attachments.get(0), tempId, "", replyMessage, clientId, attachments);
            // The composer is cleared after the payload has captured the reply but before the ack
            // arrives.
            activity.clearReplyComposer();
            // The ack's first argument, if there is one, is converted to a JSONObject and handed
            // to the handler.
            activity.socket.emit("send_message", payload,
                    (io.socket.client.Ack) args -> handler.invoke(MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0))));
        } catch (JSONException e) {
            // Only a JSONException from building the payload reaches here, and the user sees a
            // toast.
            activity.showToast("File send failed");
        }
    }
}
