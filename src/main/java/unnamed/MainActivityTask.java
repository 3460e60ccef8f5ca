/*
 * Runs one of five small jobs chosen by taskType, and each job has its own constructor. Three jobs
 * apply a server response to MainActivity: a message search, a message delete and a message
 * forward. A fourth downloads a video for VideoPreviewActivity, and the fifth starts playback of
 * the downloaded file. The four Object fields are slots whose meaning depends on the constructor,
 * and run casts them back to the types that constructor stored. The download job ends by posting a
 * type 4 task through runOnUiThread, so the file work and the view work happen in separate runs.
 */
package unnamed;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.VideoPreviewActivity;
import ru.norlaza.model.ChatAttachment;
import ru.norlaza.model.ChatMessage;
import ru.norlaza.model.ChatUser;

public final class MainActivityTask implements Runnable {
    /**
     * Slot fields: which value sits in which slot differs per constructor, so check the matching
     * constructor before changing any case in run.
     */
    public final Object first;
    public final KeyEvent.Callback second;
    public final Object third;
    public final Object fourth;
    // Selects which of the callbacks below run() performs; set by the constructor used.
    public final int taskType;

    /**
     * Type 4: playback; videoUri is null when the type 3 job got no file.
     */
    public MainActivityTask(Uri videoUri, ProgressBar progressBar, VideoPreviewActivity activity, VideoView videoView) {
        this.first = videoUri;
        this.third = progressBar;
        this.second = activity;
        this.fourth = videoView;
        this.taskType = 4;
    }

    /**
     * Type 0: search response for the chat named chatUsername, together with the query that
     * produced it.
     */
    public MainActivityTask(String chatUsername, MainActivity activity, JSONObject response, String query) {
        this.first = chatUsername;
        this.second = activity;
        this.fourth = response;
        this.third = query;
        this.taskType = 0;
    }

    /**
     * Type 1: delete response; deleteScope decides whether the message is marked or removed.
     */
    public MainActivityTask(JSONObject response, String deleteScope, MainActivity activity, ChatMessage message) {
        this.fourth = response;
        this.first = deleteScope;
        this.second = activity;
        this.third = message;
        this.taskType = 1;
    }

    /**
     * Type 2: forward response for message sent on to recipient.
     */
    public MainActivityTask(JSONObject response, MainActivity activity, ChatUser recipient, ChatMessage message) {
        this.fourth = response;
        this.second = activity;
        this.first = recipient;
        this.third = message;
        this.taskType = 2;
    }

    /**
     * Type 3: download of videoUrl; progressBar goes into second here but into third in the type 4
     * task this job creates.
     */
    public MainActivityTask(VideoPreviewActivity activity, String videoUrl, ProgressBar progressBar, VideoView videoView) {
        this.third = activity;
        this.first = videoUrl;
        this.second = progressBar;
        this.fourth = videoView;
        this.taskType = 3;
    }

    public final void run() {
        switch (taskType) {
            case 0: {
                String chatUsername = (String) this.first;
                MainActivity activity = (MainActivity) this.second;
                JSONObject response = (JSONObject) this.fourth;
                String query = (String) this.third;
                // The response is ignored unless the chat it was requested for is still the
                // selected one and that selection is non-blank, so a late reply for another chat
                // changes nothing.
                if (Equality.areEqual(chatUsername, activity.selectedChatUser) && !TextChecks.isNullOrBlank(activity.selectedChatUser)) {
                    if (response != null && response.optBoolean("success")) {
                        JSONArray found = response.optJSONArray("messages");
                        // A missing "messages" array is treated as empty, which yields zero
                        // results rather than an error.
                        JSONArray items = found == null ? new JSONArray() : found;
                        ArrayList parsed = new ArrayList<>();
                        LinkedHashMap reactionsById = new LinkedHashMap<>();
                        int length = items.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item != null) {
                                Object result;
                                // Parse failures are caught and turned into null through
                                // FailureResult, so one bad item is skipped instead of stopping
                                // the whole list.
                                try {
                                    result = activity.parseChatMessage(item);
                                } catch (Throwable error) {
                                    result = new FailureResult(error);
                                }
                                if (result instanceof FailureResult) {
                                    result = null;
                                }
                                ChatMessage message = (ChatMessage) result;
                                if (message != null) {
                                    parsed.add(message);
                                    // Only positive ids get reaction entries; non-positive ids,
                                    // such as the negative local ids made in case 2, get none.
                                    if (message.getId() > 0) {
                                        // Reactions come from "reaction_counts" when present,
                                        // otherwise from "reactions". Empty results are not
                                        // stored, so reactionsById holds only messages that have
                                        // reactions.
                                        Object rawReactions = item.opt("reaction_counts");
                                        if (rawReactions == null) {
                                            rawReactions = item.opt("reactions");
                                        }
                                        Map reactions = MainActivity.parseReactions(rawReactions);
                                        if (!reactions.isEmpty()) {
                                            reactionsById.put(message.getId(), reactions);
                                        }
                                    }
                                }
                            }
                        }
                        // Duplicates are removed before the list replaces activity.messages, so
                        // loadedMessageCount and the toast both use the deduplicated size.
                        List messages = activity.deduplicateMessages(parsed);
                        activity.messages = messages;
                        activity.loadedMessageCount = messages.size();
                        activity.filterEnabled = true;
                        activity.searchQuery2 = query;
                        // Puts the query back into the inline search field with the caret at its
                        // end; each step is skipped when the field is absent.
                        TextView searchView = activity.messageSearchInlineInput;
                        if (searchView != null) {
                            searchView.setText(query);
                        }
                        EditText searchInput = activity.messageSearchInlineInput;
                        if (searchInput != null) {
                            searchInput.setSelection(query.length());
                        }
                        // The selected chat's reaction cache is cleared, then refilled only from
                        // messages that survived deduplication. Each entry is keyed by
                        // FormatUtils.prefixed of the message id and gets its own copy of the
                        // reaction map.
                        Map chatReactions = activity.ensureDialogCache(activity.selectedChatUser);
                        chatReactions.clear();
                        for (ChatMessage message : (List<ChatMessage>) messages) {
                            if (message.getId() > 0) {
                                Map reactions = (Map) reactionsById.get(message.getId());
                                if (reactions == null) {
                                    continue;
                                }
                                chatReactions.put(FormatUtils.prefixed(message.getId(), "id:"), new LinkedHashMap<>(reactions));
                            }
                        }
                        // Reactions reach the adapter before the list refresh; the toast then
                        // reports the message count.
                        activity.messageAdapter.setReactions(chatReactions);
                        activity.refreshMessageList(false, false, null);
                        activity.showToast("\u041d\u0430\u0439\u0434\u0435\u043d\u043e: " + messages.size());
                    } else {
                        String error;
                        // Without any response or "message" string, the fixed fallback text is
                        // shown. Otherwise the response's "message" string is used.
                        if (response == null || (error = response.optString("message", null)) == null) {
                            error = "\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u043e\u0438\u0441\u043a\u0430";
                        }
                        activity.showToast(error);
                    }
                }
                break;
            }
            case 1: {
                JSONObject response = (JSONObject) this.fourth;
                String deleteScope = (String) this.first;
                MainActivity activity = (MainActivity) this.second;
                ChatMessage message = (ChatMessage) this.third;
                if (response != null && response.optBoolean("success")) {
                    // With scope "all" the message stays in the list but its text is replaced by a
                    // fixed placeholder; any other scope removes it from the local list.
                    // deleteScope must be non-null here.
                    if (deleteScope.equals("all")) {
                        activity.updateMessageText(message.getId(),
                                "[\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e]");
                    } else {
                        activity.removeMessage(message.getId());
                    }
                } else {
                    String error;
                    // Same fallback rule as the search case.
                    if (response == null || (error = response.optString("message", null)) == null) {
                        error = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435";
                    }
                    activity.showToast(error);
                }
                break;
            }
            case 2: {
                JSONObject response = (JSONObject) this.fourth;
                MainActivity activity = (MainActivity) this.second;
                ChatUser recipient = (ChatUser) this.first;
                ChatMessage message = (ChatMessage) this.third;
                if (response != null && response.optBoolean("success")) {
                    // On success the recipient is recorded as recent, and the chat list is
                    // re-sorted and pushed to the adapter whether or not that chat is open.
                    activity.saveRecentActivity(recipient.getUsername());
                    List chats = activity.chatUsers = activity.sortMessages(activity.chatUsers);
                    activity.chatListAdapter.setItems(chats);
                    // A local copy is added only when the recipient's chat is the one currently
                    // open.
                    if (Equality.areEqual(recipient.getUsername(), activity.selectedChatUser)) {
                        JSONObject sent = response.optJSONObject("message");
                        // The timestamp comes from the response's "message" object. If that object
                        // is missing, or its "timestamp" is missing or blank,
                        // MainActivity.currentTimestamp() is used instead.
                        String timestamp = "";
                        String sentTimestamp;
                        if (sent != null) {
                            sentTimestamp = sent.optString("timestamp", "");
                        } else {
                            sentTimestamp = null;
                        }
                        if (sentTimestamp != null) {
                            timestamp = sentTimestamp;
                        }
                        String username = recipient.getUsername();
                        // Temporary id: current millis modulo Integer.MAX_VALUE, raised to at
                        // least 1, then negated, so it is always at most -1. Example: a remainder
                        // of 1234567 gives -1234567, and a remainder of 0 gives -1.
                        int millis = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
                        int localId = -(millis < 1 ? 1 : millis);
                        String myUsername = activity.currentUsername;
                        String type = message.getType();
                        String text = message.getText();
                        String messageTimestamp = TextChecks.isNullOrBlank(timestamp) ? MainActivity.currentTimestamp() : timestamp;
                        String attachmentUrl = message.getAttachmentUrl();
                        String attachmentName = message.getAttachmentName();
                        String attachmentMimeType = message.getAttachmentMimeType();
                        String forwardedFrom = message.getForwardedFrom();
                        String forwardedName = null;
                        // A message that was itself forwarded keeps its own forwardedFrom as the
                        // origin; otherwise the origin is the display name of its sender.
                        if (!TextChecks.isNullOrBlank(forwardedFrom)) {
                            forwardedName = forwardedFrom;
                        }
                        String origin = forwardedName == null ? activity.resolveDisplayName(message.getFrom()) : forwardedName;
                        int attachmentDurationSec = message.getAttachmentDurationSec();
                        List<ChatAttachment> attachments = message.getAttachments();
                        // The copy runs from currentUsername to the recipient. It carries over
                        // type, text, attachment fields, duration and attachments from the
                        // original, and every other argument is a fixed literal.
                        activity.onIncomingMessage(new ChatMessage(localId, myUsername, username, type, text, messageTimestamp, attachmentUrl, attachmentName,
                                attachmentMimeType, 0, "", "", "", true, origin, "", "", 0, "sent", false,
                                attachmentDurationSec, "", attachments), true);
                    }
                    // The success toast is shown even when no local copy was added.
                    activity.showToast("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u043f\u0435\u0440\u0435\u0441\u043b\u0430\u043d\u043e");
                } else {
                    String error;
                    if (response == null || (error = response.optString("message", null)) == null) {
                        error = "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0435\u0440\u0435\u0441\u043b\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435";
                    }
                    activity.showToast(error);
                }
                break;
            }
            case 3: {
                VideoPreviewActivity activity = (VideoPreviewActivity) this.third;
                String videoUrl = (String) this.first;
                ProgressBar progressBar = (ProgressBar) this.second;
                VideoView videoView = (VideoView) this.fourth;
                // The cache name depends only on the URL's hashCode, so the same URL always maps
                // to the same cache name.
                File file = FileCache.downloadToCache(activity, videoUrl, "video_preview_" + videoUrl.hashCode());
                Uri videoUri = file != null ? Uri.fromFile(file) : null;
                // A type 4 task is posted to the UI thread whatever the download result; a null
                // file becomes a null Uri there.
                activity.runOnUiThread(new MainActivityTask(videoUri, progressBar, activity, videoView));
                break;
            }
            // Only type 4 reaches here, because no constructor sets any other value.
            default: {
                Uri videoUri = (Uri) this.first;
                View progressView = (ProgressBar) this.third;
                VideoPreviewActivity activity = (VideoPreviewActivity) this.second;
                VideoView videoView = (VideoView) this.fourth;
                // A null Uri hides the progress bar and shows a fixed toast, and the video view is
                // left untouched.
                if (videoUri == null) {
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(activity, "?? ??????? ????????? ?????", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress bar is left visible here and is handed, with the view, to the
                    // VideoPreparedListener registered for the prepared event.
                    videoView.setVideoURI(videoUri);
                    videoView.setOnPreparedListener(new VideoPreparedListener(progressView, videoView, 1));
                }
            }
        }

    }
}
