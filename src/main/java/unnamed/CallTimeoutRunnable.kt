/*
 * Task that clears its own slot on the activity and hides the typing indicator if that peer's chat
 * is still open.
 */
package unnamed

import ru.norlaza.MainActivity

/**
 * Runs some time after a chat is opened (kind 9): a typing mark of the peer that was never
 * stopped is taken down.
 */
class CallTimeoutRunnable(val activity: MainActivity, val peer: String, val kind: Int, val outgoing: Boolean) : Runnable {
    override fun run() {
        // The identity check means a newer task put in its place is kept.
        if (activity.typingStopTask === this) activity.typingStopTask = null
        if (activity.selectedChatUser.equals(peer, ignoreCase = true)) activity.setTypingIndicator(false)
    }
}
