/*
 * Sends a reaction for a chat message when a view is clicked. It may dismiss the popup held in
 * popupHolder, then checks that a chat user is selected, that the message id is above zero and
 * that the trimmed reaction is not blank. It then emits add_reaction with the message id and
 * reaction on the activity's socket, passing an AuthAckListener for the reply.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import io.socket.client.Socket;

import java.util.List;

import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

public final class ReactionClickListener implements View.OnClickListener {
    /**
     * The popup is dismissed only when this is false.
     */
    public final boolean dismissPopup;
    public final ValueHolder popupHolder;
    public final MainActivity activity;
    public final ChatMessage message;
    public final String reaction;

    public ReactionClickListener(boolean z, ValueHolder valueHolder, MainActivity mainActivity, ChatMessage chatMessage, String str) {
        this.dismissPopup = z;
        this.popupHolder = valueHolder;
        this.activity = mainActivity;
        this.message = chatMessage;
        this.reaction = str;
    }

    @Override
    public final void onClick(View view) {
        ValueHolder valueHolder = this.popupHolder;
        try {
            if (!this.dismissPopup) {
                List reactions = MainActivity.REACTIONS;
                PopupWindow popupWindow = (PopupWindow) valueHolder.value;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
            MainActivity mainActivity = this.activity;
            // With no selected chat user the click does nothing further, and no toast is shown.
            if (!TextHelpers.isBlank(mainActivity.selectedChatUser)) {
                ChatMessage chatMessage = this.message;
                // Ids of zero or below get a toast and no emit.
                if (chatMessage.getId() <= 0) {
                    mainActivity.showToast("Реакцию можно поставить только на отправленное сообщение");
                    return;
                }
                // Trimming happens before the blank check, so whitespace-only input is dropped
                // silently.
                String obj = TextHelpers.trim(this.reaction).toString();
                if (TextHelpers.isBlank(obj)) {
                    return;
                }
                Socket socket = mainActivity.socket;
                if (socket != null) {
                    socket.emit("add_reaction", new JSONObject().put("messageId", chatMessage.getId()).put("reaction", obj), new AuthAckListener(mainActivity, chatMessage, 1));
                } else {
                    // A null socket is reported as an uninitialized property.
                    PropertyChecks.throwUninitializedProperty("socket");
                    throw null;
                }
            }
        } catch (Throwable th) {
            // Any Throwable, including a JSONException from put, is rethrown unchanged, so onClick
            // need not declare checked exceptions.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
