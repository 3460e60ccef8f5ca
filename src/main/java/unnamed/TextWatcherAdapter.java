/*
 * After each edit of the message input, saves the text as the open chat's draft and drives typing
 * notices through the activity's pollHandler. Each change cancels the pending pollRunnable and
 * posts it again 3000 ms later, so it fires only after 3 s without edits.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import ru.norlaza.MainActivity;

/**
 * Watches the message input: keeps the draft of the open chat and tells the peer that the user is
 * typing, at most every 3 s, with a stop 3 s after the last change.
 */
public final class TextWatcherAdapter implements TextWatcher {
    public final MainActivity activity;

    public TextWatcherAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String chat = activity.selectedChatUser;
        // With no open chat there is no draft key and no peer, so nothing is stored or sent.
        if (StringUtils.isBlank(chat)) {
            return;
        }
        // A null editable is stored as an empty draft and treated as blank.
        String text = editable == null ? "" : editable.toString();
        activity.draftTexts.put(chat, text);
        // Cancelling first keeps at most one run of pollRunnable pending.
        activity.pollHandler.removeCallbacks(activity.pollRunnable);
        // Clearing the field sends the stop at once and schedules nothing.
        if (StringUtils.isBlank(text)) {
            activity.sendTypingState(false);
            return;
        }
        // Throttle: with lastTypingSentAt 2000 ms ago no start is sent, and at 3001 ms one is.
        if (System.currentTimeMillis() - activity.lastTypingSentAt > 3000L) {
            activity.sendTypingState(true);
        }
        activity.pollHandler.postDelayed(activity.pollRunnable, 3000L);
    }
}
