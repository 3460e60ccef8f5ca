/*
 * Carries one message's new reaction counts until run, then hands them with sender and recipient
 * to the activity's saveMessageMetadata.
 */
package unnamed;

import java.util.Map;

import ru.norlaza.MainActivity;

/** New reaction counts of a message, stored for its chat and shown when the chat is open. */
public final class ReactionUpdateRunnable implements Runnable {
    public final MainActivity activity;
    public final int messageId;
    public final String from;
    public final String to;
    public final Map<String, Integer> reactions;

    public ReactionUpdateRunnable(MainActivity activity, int messageId, String from, String to, Map<String, Integer> reactions) {
        this.activity = activity;
        this.messageId = messageId;
        this.from = from;
        this.to = to;
        // The map is stored by reference, so changes the caller makes before run are what gets
        // saved.
        this.reactions = reactions;
    }

    @Override
    public void run() {
        activity.saveMessageMetadata(messageId, from, to, reactions);
    }
}
