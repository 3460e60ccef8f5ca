/*
 * After each list change, clears the adapter's selected message and resets its progress to 0 when
 * no message in the new list has that id.
 */
package unnamed

import androidx.recyclerview.widget.AsyncListDiffer
import ru.norlaza.model.ChatMessage

/** Drops the playback highlight of a message that left the list. */
class CurrentListListener(@JvmField val adapter: MessageListAdapter) : AsyncListDiffer.ListListener<ChatMessage> {
    override fun onCurrentListChanged(previousList: List<ChatMessage>, currentList: List<ChatMessage>) {
        // With nothing selected there is nothing to check, so the adapter is left alone.
        val selected = adapter.selectedMessageId ?: return
        if (currentList.none { it.id == selected }) {
            adapter.selectedMessageId = null
            adapter.selectedProgress = 0
        }
    }
}
