/*
 * Finishes a history load that brought no messages, for the selected chat only. Kind 0 applies an
 * empty history through HistoryMessagesTask. Any other kind shows an error toast and leaves the
 * shown messages as they are.
 */
package unnamed;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

import ru.norlaza.MainActivity;

/** A history reply without messages: 0 the chat is empty, 1 the reply could not be read. */
public final class HistoryResultTask implements Runnable {
    public final String username;
    public final MainActivity activity;
    public final Function0<Object> onLoaded;
    public final int kind;

    public HistoryResultTask(String username, MainActivity activity, Function0<Object> onLoaded, int kind) {
        this.username = username;
        this.activity = activity;
        this.onLoaded = onLoaded;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!username.equals(activity.selectedChatUser)) {
            return;
        }
        // Cleared here as well, so the error path also ends the loading state.
        activity.isLoadingMessages = false;
        if (kind == 0) {
            // Reuses the full history path with empty lists, so the chat's messages and reactions
            // are cleared and cached as empty; that path clears the loading flag again and runs
            // onLoaded itself.
            new HistoryMessagesTask(username, activity, onLoaded, Collections.emptyList(), Collections.emptyMap()).run();
            return;
        }
        activity.showToast("Не удалось загрузить историю");
        // onLoaded still runs after an error, so its callers are told the load ended either way.
        if (onLoaded != null) {
            onLoaded.invoke();
        }
    }
}
