/*
 * One class used two ways, chosen by kind: as a scroll listener on the message list and as a
 * layout change listener. Each callback does nothing unless kind matches its role.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.norlaza.MainActivity;

/**
 * Message-list helpers: kind 0 as a scroll listener clears the unread badge at the bottom, kind 1
 * as a layout listener keeps the newest message in view when the list gets shorter (keyboard).
 */
public final class MainActivityListener extends RecyclerView.OnScrollListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;
    public final int kind;

    public MainActivityListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (kind == 0 && activity.isScrolledToBottom()) {
            activity.clearUnreadCount();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A bottom smaller than oldBottom means the view got shorter; near-bottom is checked as
        // the layout changes.
        if (kind == 1 && bottom < oldBottom && activity.isNearBottom()) {
            // Posting runs scrollToBottom after the current layout pass, when the new height is in
            // effect.
            v.post(activity::scrollToBottom);
        }
    }
}
