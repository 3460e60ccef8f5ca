/*
 * Handles a tap on a row of the forward dialog by sending a forward_message request over the
 * activity's socket, naming the message id and the chosen user. The server's ack is handed to
 * MainActivityTask on the UI thread. A failure to build the JSON only shows a toast.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;
import ru.norlaza.model.ChatUser;

/** The recipient picked in the forward dialog gets the message (forward_message {messageId, to}). */
public final class ForwardRecipientClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ChatMessage message;
    public final List candidates;

    public ForwardRecipientClickListener(MainActivity activity, ChatMessage message, List candidates) {
        this.activity = activity;
        this.message = message;
        this.candidates = candidates;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped row, so candidates must be in the same order as the
        // dialog's rows.
        ChatUser recipient = (ChatUser) candidates.get(which);
        try {
            // JSONObject.put can throw JSONException, and the catch below turns that into a toast
            // without emitting anything.
            JSONObject request = new JSONObject().put("messageId", message.getId()).put("to", recipient.getUsername());
            activity.socket.emit("forward_message", request, (io.socket.client.Ack) args -> {
                // The ack's first argument is read as the JSON reply; handling is posted to the UI
                // thread because socket callbacks do not run on it.
                JSONObject reply = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                activity.runOnUiThread(new MainActivityTask(reply, activity, recipient, message));
            });
        } catch (JSONException e) {
            activity.showToast("Не удалось переслать сообщение");
        }
    }
}
