/*
 * Holds one chat message with its reply, forward, call and status details. Attachments come either
 * as a list or as flat single-attachment fields, and primaryAttachment merges the two forms.
 */
package ru.norlaza.model

data class ChatMessage(
    val id: Int,
    val from: String,
    val to: String,
    val type: String,
    val text: String,
    val timestamp: String,
    val attachmentUrl: String = "",
    val attachmentName: String = "",
    val attachmentMimeType: String = "",
    val replyToMessageId: Int = 0,
    val replyToSender: String = "",
    val replyToText: String = "",
    val replyToType: String = "",
    val isForwarded: Boolean = false,
    val forwardedFrom: String = "",
    val callType: String = "",
    val callStatus: String = "",
    val callDuration: Int = 0,
    val msgStatus: String = "",
    val isEdited: Boolean = false,
    val attachmentDurationSec: Int = 0,
    val clientMessageId: String = "",
    val attachments: List<ChatAttachment> = emptyList()
) {
    // Falls back to the legacy single-attachment fields when the list is empty
    fun primaryAttachment(): ChatAttachment? {
        // A non-empty list wins even when the flat fields are also set, and only its first entry
        // is returned.
        return attachments.firstOrNull() ?: if (
            attachmentUrl.isNotBlank() || attachmentName.isNotBlank() || attachmentMimeType.isNotBlank()
        ) {
            // The rebuilt attachment keeps id 0 and size 0 because the flat fields carry neither.
            ChatAttachment(
                fileName = attachmentName,
                mimeType = attachmentMimeType,
                url = attachmentUrl,
                durationSec = attachmentDurationSec
            )
        } else {
            // Blank url, name and mime type mean no attachment, even if a duration is set.
            null
        }
    }
}
