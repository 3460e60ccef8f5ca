/*
 * Tells DiffUtil how to compare chat message rows. Identity comes from
 * MessageListAdapter.messageKey, and content comes from ChatMessage's equals.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil
import ru.norlaza.model.ChatMessage

/** Rows are the same message when their keys match, and unchanged when the messages are equal. */
class MessageDiffCallback(val kind: Int) : DiffUtil.ItemCallback<ChatMessage>() {
    override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
        MessageListAdapter.messageKey(oldItem) == MessageListAdapter.messageKey(newItem)

    /**
     * Kotlin == calls equals, so a row is rebound whenever ChatMessage.equals reports a
     * difference.
     */
    override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean = oldItem == newItem
}
