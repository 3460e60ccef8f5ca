/*
 * Takes a server acknowledgement and moves the result onto the UI thread. For kind 0 it fills in a
 * missing username from the typed name and passes the reply, possibly null, to AckResponseTask.
 * Any other kind treats subject as the message reacted to. It shows a toast on failure and
 * otherwise stores the returned reaction counts with the message's metadata.
 */
package unnamed;

import org.json.JSONObject;

import io.socket.client.Ack;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

/**
 * Ack of login and register_user (kind 0, with the typed user name) and of add_reaction (kind 1,
 * with the message reacted to).
 */
public final class AuthAckListener implements Ack {
    public final MainActivity activity;
    public final Object subject;
    public final int kind;

    public AuthAckListener(MainActivity activity, Object subject, int kind) {
        this.activity = activity;
        this.subject = subject;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        // An empty args array gives null here through getOrNull.
        JSONObject reply = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
        if (kind == 0) {
            // A reply without a user name signs in under the name that was typed.
            if (reply != null && !reply.has("username")) {
                try {
                    reply.put("username", (String) subject);
                } catch (org.json.JSONException ignored) {
                }
            }
            activity.runOnUiThread(new AckResponseTask(reply, false, activity));
            return;
        }
        ChatMessage message = (ChatMessage) subject;
        activity.runOnUiThread(() -> {
            // optBoolean defaults to false, so a reply without success counts as a failure.
            if (reply == null || !reply.optBoolean("success")) {
                String text = reply == null ? "" : reply.optString("message", "");
                activity.showToast(StringUtils.isBlank(text) ? "Не удалось поставить реакцию" : text);
                return;
            }
            // reaction_counts is preferred, and reactions is read only when it is absent.
            Object counts = reply.opt("reaction_counts");
            activity.saveMessageMetadata(message.getId(), message.getFrom(), message.getTo(),
                    MainActivity.parseReactions(counts == null ? reply.opt("reactions") : counts));
        });
    }
}
