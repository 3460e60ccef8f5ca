package unnamed

/** An outgoing message waiting for the server's ack, as kept in the saved queue. */
data class PendingMessage(
    val createdAtMs: Long,
    val payloadJson: String,
    val tempId: Int,
    val attempts: Int
)
