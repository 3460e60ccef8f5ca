/*
 * Applies a chat's downloaded history on the UI thread. Messages are deduplicated and become the
 * shown list. The loaded count is set so the newest messages are in view. The chat's reactions are
 * rebuilt under "id:"-prefixed keys. The list is cached, the view is refreshed, and the optional
 * callback runs last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

/**
 * The history of a chat arrived: it replaces the shown messages (the newest 40 in view), its
 * reactions replace the chat's, and it is cached for the next opening.
 */
public final class HistoryMessagesTask implements Runnable {
    public final String username;
    public final MainActivity activity;
    public final Function0<Object> onLoaded;
    public final List<ChatMessage> messages;
    public final Map<Integer, Map<String, Integer>> reactions;

    public HistoryMessagesTask(String username, MainActivity activity, Function0<Object> onLoaded,
                               List<ChatMessage> messages, Map<Integer, Map<String, Integer>> reactions) {
        this.username = username;
        this.activity = activity;
        this.onLoaded = onLoaded;
        this.messages = messages;
        this.reactions = reactions;
    }

    @Override
    public void run() {
        // A reply for a chat the user has already left is dropped, so it cannot overwrite the open
        // chat's messages or reactions.
        if (!username.equals(activity.selectedChatUser)) {
            return;
        }
        activity.isLoadingMessages = false;
        // Passed a copy, so the list held by this task is never handed to deduplicateMessages.
        List<ChatMessage> list = activity.deduplicateMessages(new ArrayList<>(messages));
        activity.messages = list;
        // Keeps at least the newest 40 messages, or all of them if there are fewer, and keeps a
        // larger count already loaded when the list allows it. Example: 100 messages with 60
        // loaded give max(40, 60) = 60, and 25 messages with 60 loaded give max(25, 25) = 25.
        activity.loadedMessageCount = Math.max(Math.min(list.size(), 40), Math.min(activity.loadedMessageCount, list.size()));
        Map<String, Map<String, Integer>> chatReactions = activity.ensureDialogCache(username);
        // Cleared first so that reactions missing from this reply do not linger from an earlier
        // load.
        chatReactions.clear();
        for (Map.Entry<Integer, Map<String, Integer>> entry : reactions.entrySet()) {
            // Message id 17 becomes the key "id:17".
            chatReactions.put("id:" + entry.getKey(), entry.getValue());
        }
        activity.messageAdapter.setReactions(chatReactions);
        activity.cacheMessages(username, list);
        activity.refreshMessageList(true, false, null);
        // onLoaded may be null; when present, it runs only after the list has been refreshed.
        if (onLoaded != null) {
            onLoaded.invoke();
        }
    }
}
