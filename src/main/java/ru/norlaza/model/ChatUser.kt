package ru.norlaza.model

/**
 * A contact as the chat list shows it. unreadCount is kept on the device, not sent by the server.
 */
data class ChatUser(
    val username: String,
    val displayName: String,
    val status: String,
    val statusText: String,
    val about: String,
    val avatarUrl: String,
    val lastSeen: String,
    val unreadCount: Int
)
