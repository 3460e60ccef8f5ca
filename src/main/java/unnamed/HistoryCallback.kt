/*
 * Scrolls to the newest message only while the chat it was made for is still selected, so it does
 * nothing after the user has switched chats.
 */
package unnamed

import ru.norlaza.MainActivity

/** After cached messages are shown (kind 2): keeps the open chat at its newest message. */
class HistoryCallback(val username: String, val kind: Int, val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        if (username == activity.selectedChatUser) activity.scrollToBottom()
    }
}
