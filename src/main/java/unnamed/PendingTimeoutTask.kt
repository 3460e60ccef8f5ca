/*
 * Runs when the wait for a chat's history expires.
 */
package unnamed

import android.view.View
import ru.norlaza.MainActivity

/**
 * Posted when a chat's history is requested (kind 1): if the server has not answered in time,
 * the loading banner of that chat is taken down and the cached messages stay.
 */
class PendingTimeoutTask(val username: String, val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        // Clears the activity's slot only while it still points at this task, so a newer timeout
        // isn't lost.
        if (activity.pendingTimeout === this) activity.pendingTimeout = null
        // A timeout for a chat that is no longer open changes nothing.
        if (username != activity.selectedChatUser) return
        activity.isLoadingMessages = false
        activity.messagesLoadingBanner.visibility = View.GONE
    }
}
