/*
 * Runnable that turns a server reply for a file send into a local ChatMessage on the MainActivity,
 * then shows a toast. It reads the message id, timestamp, delivery status and attachments from the
 * reply JSON. Where the reply lacks them, it falls back to the values captured at construction:
 * fallbackId, fallbackAttachment and the local attachment list. Reply-to fields are copied from
 * replyMessage, and the finished message is handed to onIncomingMessage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatAttachment;
import ru.norlaza.model.ChatMessage;

public final class SendFilesTask implements Runnable {
    public final MainActivity activity;
    public final JSONObject messageJson;
    public final JSONObject payload;
    public final ChatAttachment fallbackAttachment;
    public final int fallbackId;
    public final String chatId;
    public final ChatMessage replyMessage;
    public final String sessionId;
    public final ArrayList attachments;

    public SendFilesTask(MainActivity activity, JSONObject messageJson, JSONObject payload, ChatAttachment fallbackAttachment, int fallbackId, String chatId, ChatMessage replyMessage, String sessionId, ArrayList attachments) {
        this.activity = activity;
        this.messageJson = messageJson;
        this.payload = payload;
        this.fallbackAttachment = fallbackAttachment;
        this.fallbackId = fallbackId;
        this.chatId = chatId;
        this.replyMessage = replyMessage;
        this.sessionId = sessionId;
        this.attachments = attachments;
    }

    @Override
    public final void run() {
        JSONObject messageObject;
        int messageId;
        String timestamp;
        MainActivity mainActivity = this.activity;
        mainActivity.saveRecentActivity(mainActivity.selectedChatUser);
        JSONObject response = this.messageJson;
        JSONObject message = response.optJSONObject("message");
        if (message != null) {
            // A missing message or id yields 0, which is treated below as no id.
            messageId = message.optInt("id", 0);
        } else {
            messageId = 0;
        }
        if (message != null) {
            timestamp = message.optString("timestamp", "");
        } else {
            // timestamp is null only when message is null; either way it becomes empty here and is
            // replaced by the current time if it is blank.
            timestamp = null;
        }
        if (timestamp == null) {
            timestamp = "";
        }
        // Delivery status defaults to "sent" when absent; Locale.ROOT is passed so the case
        // conversion does not depend on the device locale.
        String statusString = response.optString("delivery_status", "sent");
        statusString.getClass();
        String trimmedStatus = StringUtils.trim(statusString).toString();
        Locale locale = Locale.ROOT;
        String status = FormatUtils.lowercase(locale, trimmedStatus, locale);
        // An empty JSONObject takes the place of a missing message, so parseAttachments always
        // gets an object to read.
        if (message == null) {
            messageObject = new JSONObject();
        } else {
            messageObject = message;
        }
        List attachments = MainActivity.parseAttachments(messageObject, this.payload, "file");
        ChatAttachment attachment = (ChatAttachment) CollectionUtils.firstOrNull(attachments);
        // If the reply lists no attachment, the one given at construction supplies the url, name,
        // MIME type and duration, so fallbackAttachment must be non-null.
        if (attachment == null) {
            attachment = this.fallbackAttachment;
        }
        int resolvedId = messageId;
        // Ids of 0 or below, including the 0 from a missing id, fall back to fallbackId; for
        // example, an id of 57 is kept and 0 becomes fallbackId.
        if (resolvedId <= 0) {
            resolvedId = this.fallbackId;
        }
        String login = mainActivity.currentUsername;
        String receiver = mainActivity.selectedChatUser;
        if (StringUtils.isBlank(timestamp)) {
            timestamp = MainActivity.currentTimestamp();
        }
        String url = attachment.getUrl();
        String attachmentFileName = attachment.getFileName();
        String mimeType = attachment.getMimeType();
        ChatMessage chatMessage = this.replyMessage;
        // Reply-to data comes from replyMessage, not from the server response, so replyMessage
        // must be non-null.
        int replyToId = chatMessage.getReplyToMessageId();
        String replyToFrom = chatMessage.getReplyToSender();
        String replyToText = chatMessage.getReplyToText();
        String replyToType = chatMessage.getReplyToType();
        String deliveryStatusText = MainActivity.normalizeStatus(status);
        int durationSec = attachment.getDurationSec();
        // The local variable shadows the field: a reply with no parsed attachments takes
        // this.attachments, so the message still lists its files.
        if (attachments.isEmpty()) {
            attachments = this.attachments;
        }
        // Arguments are positional; the literal false, empty strings and 0 fill constructor slots
        // this task does not set, and their order must match the ChatMessage constructor exactly.
        ChatMessage newChatMessage = new ChatMessage(
            resolvedId,
                login,
            receiver,
            "file",
                this.chatId,
            timestamp,
            url,
            attachmentFileName,
            mimeType,
            replyToId,
            replyToFrom,
            replyToText,
            replyToType,
            false, "", "", "", 0,
            deliveryStatusText,
            false,
            durationSec,
                this.sessionId,
                attachments
        );
        mainActivity.onIncomingMessage(newChatMessage, true);
        // The toast counts the list given at construction, not the parsed one: two or more files
        // give "Files sent", and one or none gives "File sent".
        String toast = this.attachments.size() > 1 ? "Files sent" : "File sent";
        mainActivity.showToast(toast);
    }
}
