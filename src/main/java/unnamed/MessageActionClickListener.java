/*
 * Click handler bound to one chat message and an action code. On click it hands the message to one
 * of the owning adapter's two callbacks.
 */
package unnamed;

import android.view.View;

import ru.norlaza.model.ChatMessage;

public final class MessageActionClickListener implements View.OnClickListener {
    public final int action;
    public final MessageListAdapter owner;
    public final ChatMessage message;

    public MessageActionClickListener(MessageListAdapter adapter, ChatMessage message, int action) {
        this.action = action;
        this.owner = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        int act = this.action;
        ChatMessage msg = this.message;
        MessageListAdapter adapter = this.owner;
        // Codes 0 through 3 all go to clickListener, and any other code goes to longClickListener.
        // The message passed is the one captured at construction.
        switch (act) {
            case 0: adapter.clickListener.invoke(msg); break;
            case 1: adapter.clickListener.invoke(msg); break;
            case 2: adapter.clickListener.invoke(msg); break;
            case 3: adapter.clickListener.invoke(msg); break;
            default: adapter.longClickListener.invoke(msg); break;
        }
    }
}
