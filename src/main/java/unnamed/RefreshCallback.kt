/*
 * Runs after the message list applies new items: one scroll mode is chosen, then the optional
 * follow-up always runs.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import ru.norlaza.MainActivity

/**
 * Runs after the message list is committed: scrolls to the bottom when asked, or keeps the
 * message that was at the top where it was, then runs the caller's step.
 */
class RefreshCallback(
    val afterRender: (() -> Unit)?,
    val forceScrollToBottom: Boolean,
    val activity: MainActivity,
    val preserveScroll: Boolean,
    val anchorKey: String?,
    val layoutManager: LinearLayoutManager?,
    val topOffset: Int
) : Runnable {
    override fun run() {
        if (forceScrollToBottom) {
            activity.scrollToBottom()
            activity.clearUnreadCount()
        } else if (preserveScroll && anchorKey != null && layoutManager != null) {
            // Finds the anchor by signature in the new list; if it is gone, index is -1 and the
            // view stays put. Index 12 with offset -30 puts that message 30 px above the top
            // again.
            val index = activity.messageAdapter.messageList.currentList.indexOfFirst { MainActivity.messageSignature(it) == anchorKey }
            if (index >= 0) layoutManager.scrollToPositionWithOffset(index, topOffset)
        }
        afterRender?.invoke()
    }
}
