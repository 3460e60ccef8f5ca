/*
 * Runs the message menu's chosen action; any kind other than 0 or 1 deletes for everyone. The edit
 * path opens a dialog prefilled with the message text. On save, it emits edit_message over the
 * activity's socket, with a SocketAckHandler that is given the message id and the new text.
 */
package unnamed;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.norlaza.MainActivity;
import ru.norlaza.R;
import ru.norlaza.model.ChatMessage;

/** Message menu entries: 0 edits the text (edit_message), 1 deletes for me, 2 deletes for all. */
public final class MessageMenuAction implements Function0<Object> {
    public final MainActivity activity;
    public final ChatMessage message;
    public final int kind;

    public MessageMenuAction(MainActivity activity, ChatMessage message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                EditText input = new EditText(activity);
                input.setText(message.getText());
                // Puts the caret after the existing text.
                input.setSelection(input.getText().length());
                // The input field is also kept on the activity as dialogInput while the dialog is
                // open.
                activity.dialogInput = input;
                new AlertDialog.Builder(activity, R.style.Theme_Norlaza_Dialog)
                        .setTitle("Редактировать")
                        .setView(input)
                        .setPositiveButton("Сохранить", (dialog, which) -> send(input.getText().toString().trim()))
                        .setNegativeButton("Отмена", null)
                        .show();
                break;
            }
            case 1:
                activity.deleteMessage(message, "me");
                break;
            default:
                activity.deleteMessage(message, "all");
        }
        // Returns Unit.INSTANCE, so Kotlin callers receive Unit as they expect from a Function0.
        return Unit.INSTANCE;
    }

    private void send(String text) {
        // The dialog already trimmed the text, so input that is blank or equal to the old text
        // sends nothing. For example, "hi " against "hi" is skipped.
        if (StringUtils.isBlank(text) || text.equals(message.getText())) {
            return;
        }
        try {
            JSONObject request = new JSONObject().put("messageId", message.getId()).put("text", text);
            activity.socket.emit("edit_message", request, new SocketAckHandler(activity, message.getId(), text, 0));
        } catch (org.json.JSONException e) {
            activity.showToast("Не удалось отредактировать сообщение");
        }
    }
}
