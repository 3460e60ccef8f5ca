/*
 * Pages in older messages 40 at a time when the user drags up past the top, and clears the unread
 * count when scrolling down reaches the bottom.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import ru.norlaza.MainActivity;

/**
 * Scrolling of the message list (kind 1): reaching the top shows 40 older messages of those
 * loaded, reaching the bottom clears the unread badge.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final MainActivity activity;

    public ScrollListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With 100 messages, the count goes 40, 80, 120; at 120 the size check stops further
        // paging.
        if (dy < 0 && !recyclerView.canScrollVertically(-1) && activity.loadedMessageCount < activity.messages.size()) {
            activity.loadedMessageCount += 40;
            activity.refreshMessageList(false, true, null);
        } else if (dy > 0 && activity.isScrolledToBottom()) {
            activity.clearUnreadCount();
        }
    }
}
