/*
 * Turns a JSON response about a sent voice message into a local ChatMessage and shows it in the
 * open chat. It takes the id, timestamp and delivery status from the response, filling gaps with
 * fallbacks, and copies reply fields from the activity's current reply target. Afterwards it
 * clears the reply composer, passes the message to onIncomingMessage and shows a toast.
 */
package unnamed;

import java.util.Locale;

import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

public final class VoiceMessageSender implements Runnable {
    public final String mediaName;
    public final String mediaPath;
    public final String mediaUrl;
    public final MainActivity activity;
    public final int fallbackId;
    public final JSONObject response;

    public VoiceMessageSender(MainActivity activity, JSONObject response, int fallbackId, String mediaUrl, String mediaPath, String mediaName) {
        this.activity = activity;
        this.response = response;
        this.fallbackId = fallbackId;
        this.mediaUrl = mediaUrl;
        this.mediaPath = mediaPath;
        this.mediaName = mediaName;
    }

    @Override
    public final void run() {
        MainActivity m;
        m = this.activity;
        m.saveRecentActivity(m.selectedChatUser);
        // Read into a local at the start; the reply composer is cleared only after the message is
        // built.
        ChatMessage replyTarget = m.replyTarget;
        JSONObject json = response.optJSONObject("message");
        int messageId = 0;
        if (json != null) {
            messageId = json.optInt("id", 0);
        }
        String timestamp = null;
        if (json != null) {
            timestamp = json.optString("timestamp", "");
        }
        if (timestamp == null) {
            timestamp = "";
        }
        // The status is trimmed, lower-cased in the root locale and then passed through
        // normalizeStatus. Example: " Delivered " becomes "delivered" before normalization.
        String status = response.optString("delivery_status", "sent");
        status = StringUtils.trim(status).toString();
        Locale root = Locale.ROOT;
        status = FormatUtils.lowercase(root, status, root);
        // A missing "message" object or an id of 0 or below falls back to fallbackId. Example:
        // {"message":{"id":0}} uses fallbackId.
        if (messageId <= 0) {
            messageId = fallbackId;
        }
        String liId = m.currentUsername;
        String liFrom = m.selectedChatUser;
        // An absent "message" object or empty timestamp gives "", which is replaced by the current
        // time.
        if (StringUtils.isBlank(timestamp)) {
            timestamp = MainActivity.currentTimestamp();
        }
        // The Russian display text means "Voice message".
        String liText = "Голосовое сообщение";
        String liTs = timestamp;
        String liMediaUrl = mediaUrl;
        String liMediaLocalPath = mediaPath;
        String liMediaFileName = mediaName;
        int replyMessageId = replyTarget != null ? replyTarget.getId() : 0;
        String replyMessageFrom = "";
        String replyMessageText = "";
        String replyMessageMediaType = "";

        // Each reply field that resolves to null becomes "", so the ChatMessage never receives
        // null reply text. Without a reply target, the id is 0 and all three fields stay empty.
        if (replyTarget != null) {
            replyMessageFrom = m.resolveDisplayName(replyTarget.getFrom());
            if (replyMessageFrom == null) replyMessageFrom = "";
            replyMessageText = MainActivity.messagePreview(replyTarget);
            if (replyMessageText == null) replyMessageText = "";
            replyMessageMediaType = replyTarget.getType();
            if (replyMessageMediaType == null) replyMessageMediaType = "";
        }
        String liFromAvatarUrl = MainActivity.normalizeStatus(status);

        // the parameters left unset get their default values
        ChatMessage li = new ChatMessage(
                messageId, liId, liFrom, "voice", liText, liTs,
                liMediaUrl, liMediaLocalPath, liMediaFileName, replyMessageId,
                replyMessageFrom, replyMessageText, replyMessageMediaType, false,
                "", "", "", 0, liFromAvatarUrl, false, 0, "", java.util.Collections.emptyList()
        );

        m.clearReplyComposer();
        // The second argument is true for this locally sent message. The toast text means "Voice
        // message sent".
        m.onIncomingMessage(li, true);
        m.showToast("Голосовое отправлено");
    }
}
