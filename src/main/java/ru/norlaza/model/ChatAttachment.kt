/*
 * Describes one file attached to a chat message; every field defaults to empty or zero.
 */
package ru.norlaza.model

data class ChatAttachment(
    val id: Int = 0,
    val fileName: String = "",
    val mimeType: String = "",
    val size: Long = 0,
    val url: String = "",
    val durationSec: Int = 0
)
