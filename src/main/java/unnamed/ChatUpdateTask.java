/*
 * Runs one of two chat-server response handlers as a Runnable, chosen by kind: kind 0 applies the
 * result of a message edit, and kind 1 settles a queued outgoing message. The four-argument
 * constructor always sets kind 1, while the five-argument one takes kind as given. context,
 * payload and extra are untyped and are cast in run according to kind. Kind 1 reads and changes
 * MainActivity's pendingInFlightIds, pendingCallbackMap and pendingMessages. It then either hands
 * the response to a registered ResponseCallback or records the sent message itself, either in the
 * open chat or in the peer's message cache.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatAttachment;
import ru.norlaza.model.ChatMessage;

public final class ChatUpdateTask implements Runnable {
    /**
     * Selects the branch in run: 0 handles an edit result and 1 handles a send result; any other
     * value makes run return without effect.
     */
    public final int kind;
    /**
     * Local message id the response belongs to; kind 1 uses it as the key into the activity's
     * pending set and maps.
     */
    public final int clientId;
    /**
     * The MainActivity the result is applied to, cast in run.
     */
    public final Object context;
    /**
     * For kind 0 this is the edited text as a String; for kind 1 it is the JSONObject request that
     * was sent.
     */
    public final Object extra;
    /**
     * Server response JSONObject, which may be null; both branches treat a null response as a
     * failure.
     */
    public final Object payload;

    /**
     * Builds a kind 1 send-result task for the given message id, response and original request.
     */
    public ChatUpdateTask(MainActivity activity, int clientId, JSONObject response, JSONObject request) {
        kind = 1;
        this.context = activity;
        this.clientId = clientId;
        this.payload = response;
        this.extra = request;
    }

    /**
     * Dispatches on kind; the switch has no default, so kinds other than 0 and 1 do nothing.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                JSONObject response = (JSONObject) payload;
                MainActivity activity = (MainActivity) context;
                String text = (String) extra;
                List<String> reactions = MainActivity.REACTIONS;
                String errorText = "Не удалось отредактировать сообщение";
                // On success with a returned message object, the object goes to
                // handleMessageEvent. On success without one, the locally kept text is applied to
                // the message with clientId.
                if (response != null && response.optBoolean("success")) {
                    JSONObject message = response.optJSONObject("message");
                    if (message != null) {
                        activity.handleMessageEvent(message);
                        return;
                    } else {
                        activity.applyMessageEdit(text, clientId, true);
                        return;
                    }
                } else {
                    String serverText;
                    // The server's "message" text replaces the default error text; with no
                    // response or no "message" field, the default is shown.
                    if (!(response == null || (serverText = response.optString("message", null)) == null)) {
                        errorText = serverText;
                    }
                    activity.showToast(errorText);
                    return;
                }
            }
            case 1: {
                MainActivity activity = (MainActivity) context;
                JSONObject response = (JSONObject) payload;
                JSONObject request = (JSONObject) extra;
                Set<Integer> expandedIds = activity.pendingInFlightIds;
                LinkedHashMap<Integer, ResponseCallback> pendingCallbackMap = activity.pendingCallbackMap;
                AbstractMap<Integer, PendingMessage> pendingMessages = activity.pendingMessages;
                int messageId = this.clientId;
                // The id leaves the in-flight set first, whatever the outcome.
                expandedIds.remove(messageId);
                int succeeded = 0;
                if (response != null && response.optBoolean("success")) {
                    succeeded = 1;
                }
                // The entry is dropped from pendingMessages, and the change saved, on success and
                // also on a failure that carries a server "message". A null response or a failure
                // without "message" leaves the entry in place.
                if (succeeded != 0) {
                    pendingMessages.remove(Integer.valueOf(messageId));
                    activity.savePendingMessages();
                } else if (response != null && response.has("message")) {
                    pendingMessages.remove(Integer.valueOf(messageId));
                    activity.savePendingMessages();
                }
                // The callback is read before its removal. It is removed and invoked under the
                // same condition that cleared the pending entry, so on a null or message-less
                // failure it stays registered and is not called.
                ResponseCallback callback = pendingCallbackMap.get(messageId);
                if (succeeded != 0 || (response != null && response.has("message"))) {
                    pendingCallbackMap.remove(Integer.valueOf(messageId));
                    // A registered callback receives the response in place of the built-in update
                    // below, which runs only when there is no callback and the send succeeded.
                    if (callback != null) {
                        callback.onResponse(response);
                    } else if (succeeded != 0 && response != null) {
                        String clientMessageId = request.optString("client_message_id", "");
                        JSONObject serverMessage = response.optJSONObject("message");
                        // With no server message object, the id falls back to 0 and the timestamp
                        // to an empty string.
                        int serverId = serverMessage != null ? serverMessage.optInt("id", 0) : 0;
                        String timestamp = serverMessage != null ? serverMessage.optString("timestamp", "") : null;
                        if (timestamp == null) {
                            timestamp = "";
                        }
                        String deliveryStatus = response.optString("delivery_status", "sent");
                        String peer = request.optString("to", "");
                        // editMessage is asked first to update the existing local message. A new
                        // ChatMessage is built only when it returns false and the request named a
                        // peer in "to".
                        if (!activity.editMessage(deliveryStatus, messageId, timestamp, serverId, clientMessageId)) {
                            if (serverMessage == null) {
                                serverMessage = new JSONObject();
                            }
                            if (!StringUtils.isEmpty(peer)) {
                                int newId = serverMessage.optInt("id", 0);
                                String messageTimestamp = serverMessage.optString("timestamp", "");
                                if (messageTimestamp == null) {
                                    messageTimestamp = "";
                                }
                                String type = request.optString("type", "message");
                                List<ChatAttachment> attachments = MainActivity.parseAttachments(serverMessage, request, type);
                                ChatAttachment chatAttachment = (ChatAttachment) CollectionUtils.first(attachments);
                                // A positive server id replaces the local id. For example, local
                                // id 17 with server id 402 yields a ChatMessage with id 402, while
                                // server id 0 keeps 17.
                                if (newId > 0) {
                                    messageId = newId;
                                }
                                String sender = activity.currentUsername;
                                // Preview text is a fixed label for "voice", the request's text
                                // for "message", and empty for any other type.
                                String previewText = type.equals("voice") ? "Голосовое сообщение" : type.equals("message") ? request.optString("text", "") : "";
                                // An empty server timestamp is replaced by
                                // MainActivity.currentTimestamp().
                                if (StringUtils.isEmpty(messageTimestamp)) {
                                    messageTimestamp = MainActivity.currentTimestamp();
                                }
                                // Attachment URL, file name and MIME type default to empty strings
                                // when parseAttachments yields no first attachment; the duration
                                // then defaults to 0.
                                String url = chatAttachment != null ? chatAttachment.getUrl() : null;
                                if (url == null) {
                                    url = "";
                                }
                                String fileName = chatAttachment != null ? chatAttachment.getFileName() : null;
                                if (fileName == null) {
                                    fileName = "";
                                }
                                String mimeType = chatAttachment != null ? chatAttachment.getMimeType() : null;
                                if (mimeType == null) {
                                    mimeType = "";
                                }
                                ChatMessage chatMessage = new ChatMessage(messageId, sender, peer, type, previewText, messageTimestamp, url, fileName, mimeType, 0, "", "", "", false, "", "", "", 0, MainActivity.normalizeStatus(deliveryStatus), false, chatAttachment != null ? chatAttachment.getDurationSec() : 0, clientMessageId, attachments);
                                // For the chat currently open, the message goes to
                                // onIncomingMessage and nothing is written to the cache here. For
                                // other peers it is appended to a copy of that peer's cached list.
                                if (peer.equalsIgnoreCase(activity.selectedChatUser)) {
                                    activity.onIncomingMessage(chatMessage, false);
                                    return;
                                }
                                ArrayList cachedMessages = new ArrayList(activity.loadCachedMessages(peer));
                                // skip messages already cached under the same client id or server id
                                if (!StringUtils.isEmpty(clientMessageId) && !cachedMessages.isEmpty()) {
                                    for (Object cachedItem : cachedMessages) {
                                        if (IdMatcher.matches(((ChatMessage) cachedItem).getClientMessageId(), clientMessageId)) {
                                            return;
                                        }
                                    }
                                }
                                if (newId > 0 && !cachedMessages.isEmpty()) {
                                    for (Object cachedItem : cachedMessages) {
                                        if (((ChatMessage) cachedItem).getId() == newId) {
                                            return;
                                        }
                                    }
                                }
                                cachedMessages.add(chatMessage);
                                // The extended list passes through deduplicateMessages before
                                // cacheMessages stores it under the peer.
                                activity.cacheMessages(peer, activity.deduplicateMessages(cachedMessages));
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    public ChatUpdateTask(Object payload, Object context, int clientId, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.clientId = clientId;
        this.extra = extra;
    }
}
