/*
 * Applies a peer's typing event to MainActivity's indicator. Events are dropped unless they come
 * from the open chat's user, compared ignoring case. A blank recipient is accepted.
 */
package unnamed;

import ru.norlaza.MainActivity;

/**
 * A typing event of a peer: codes 0 and 3 start the mark, 1 and 2 stop it. Only the open chat's
 * peer typing to the current user counts; a started mark goes away by itself after 6 s.
 */
public final class PeerEventRunnable implements Runnable {
    public final MainActivity activity;
    public final int code;
    public final String from;
    public final String to;

    public PeerEventRunnable(MainActivity activity, int code, String from, String to) {
        this.activity = activity;
        this.code = code;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        if (StringUtils.isBlank(from) || !from.equalsIgnoreCase(activity.selectedChatUser)) {
            return;
        }
        if (!StringUtils.isBlank(to) && !to.equalsIgnoreCase(activity.currentUsername)) {
            return;
        }
        // The old hide timer is removed first, so only the latest event counts. A code 3 restarts
        // the 6 s wait, and a code 2 hides the indicator at once and leaves no timer.
        activity.typingHandler.removeCallbacks(activity.typingRunnable);
        boolean typing = code == 0 || code == 3;
        activity.setTypingIndicator(typing);
        if (typing) {
            activity.typingHandler.postDelayed(activity.typingRunnable, 6000L);
        }
    }
}
