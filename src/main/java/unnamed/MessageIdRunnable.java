/*
 * Removes the message with the given id from the activity when run; the stored kind does not
 * affect the run.
 */
package unnamed;

import ru.norlaza.MainActivity;

/** A message deleted for the current user only (kind 0): it leaves the open chat. */
public final class MessageIdRunnable implements Runnable {
    public final int messageId;
    public final int kind;
    public final MainActivity activity;

    public MessageIdRunnable(int messageId, int kind, MainActivity activity) {
        this.messageId = messageId;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ids of zero or below are skipped, so they never reach removeMessage.
        if (messageId > 0) {
            activity.removeMessage(messageId);
        }
    }
}
