/*
 * Forwards a long press to the adapter's handler along with the pressed view, the message and the
 * attachment url.
 */
package unnamed

import android.view.View
import ru.norlaza.model.ChatMessage

/** A long press on one attachment opens the message menu for that attachment. */
class AttachmentLongClickListener(
    val adapter: MessageListAdapter,
    val holder: MessageViewHolder,
    val message: ChatMessage,
    val url: String
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.handler.invoke(v, message, url)
        // Returning true marks the long press as consumed, so no click follows it.
        return true
    }
}
