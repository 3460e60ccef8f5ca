/*
 * Passes a message id and replacement text to the activity's updateMessageText when run; kind is
 * stored with them.
 */
package unnamed;

import ru.norlaza.MainActivity;

/** A message deleted for everyone (kind 2): its text becomes the given placeholder. */
public final class MessageTextRunnable implements Runnable {
    public final MainActivity activity;
    public final int messageId;
    public final String text;
    public final int kind;

    public MessageTextRunnable(MainActivity activity, int messageId, String text, int kind) {
        this.activity = activity;
        this.messageId = messageId;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Ids of zero or below are skipped, so no update is attempted for them and the text is
        // never applied.
        if (messageId > 0) {
            activity.updateMessageText(messageId, text);
        }
    }
}
