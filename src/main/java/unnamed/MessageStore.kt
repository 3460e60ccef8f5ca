/*
 * Narrows a message to a single attachment and passes the copy to MainActivityAction with code 4.
 * The kind is stored alongside the activity.
 */
package unnamed

import ru.norlaza.MainActivity
import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage

/** The message list's link back to the activity for rows of the message still being sent. */
class MessageStore(val kind: Int, val activity: MainActivity) {
    // A tap on one attachment of the last message opens that attachment alone.
    fun updateAttachment(message: ChatMessage, attachment: ChatAttachment) {
        // The copy keeps every other field and replaces both the single-attachment fields and the
        // attachment list with the chosen attachment, so action 4 sees a message with exactly one
        // attachment.
        val single = message.copy(
            attachmentUrl = attachment.url,
            attachmentName = attachment.fileName,
            attachmentMimeType = attachment.mimeType,
            attachmentDurationSec = attachment.durationSec,
            attachments = listOf(attachment)
        )
        MainActivityAction(activity, 4).invoke(single)
    }
}
