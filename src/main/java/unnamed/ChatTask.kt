/*
 * Runs on a MainActivity either to start IncomingCallForegroundService with caller, call id and
 * call type extras, or to merge a status string into one of the activity's own messages. The
 * status path looks the message up by numeric id, then by client id, and only accepts messages
 * whose sender matches currentUsername. If no message is found, the status is kept in
 * attachmentCache under its numeric id.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.util.Log
import ru.norlaza.IncomingCallForegroundService
import ru.norlaza.MainActivity

// Mode 0 starts the incoming call service; any other mode applies a delivery status to an own message.
class ChatTask : Runnable {
    private val mode: Int
    private val activity: MainActivity
    private val messageId: Int
    private val from: String?
    private val callType: String?

    constructor(activity: MainActivity, messageId: Int, from: String?, callType: String?) {
        // The constructors differ only in parameter order; this one picks the status path, where
        // from carries the status and callType the client message id.
        mode = 1
        this.activity = activity
        this.messageId = messageId
        this.from = from
        this.callType = callType
    }

    constructor(activity: MainActivity, from: String?, messageId: Int, callType: String?) {
        // Picks the call-service path; messageId is sent as the call_id string, so 42 becomes
        // "42".
        mode = 0
        this.activity = activity
        this.from = from
        this.messageId = messageId
        this.callType = callType
    }

    override fun run() {
        when (mode) {
            0 -> {
                val callId = messageId.toString()
                val intent = Intent(activity, IncomingCallForegroundService::class.java)
                intent.putExtra("from", from)
                intent.putExtra("call_id", callId)
                intent.putExtra("call_type", callType)
                try {
                    // From Android O a foreground-service start is used; a failure from either
                    // start is logged and the task ends.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationHelper.startForegroundService(activity, intent)
                    } else {
                        activity.startService(intent)
                    }
                } catch (e: Exception) {
                    Log.e("CallService", "Unable to start incoming call service", e)
                }
            }
            else -> {
                val callId = activity.attachmentCache
                val payload = callType
                var resolvedMessageId = messageId
                val hasCallId = !StringUtils.isBlank(payload)
                // With no positive id and a blank client id there is nothing to match, so no state
                // changes.
                if (resolvedMessageId <= 0 && !hasCallId) return

                var receiptIndex = -1
                if (resolvedMessageId > 0) {
                    for (potentialIndex in activity.messages.indices) {
                        val msg = activity.messages[potentialIndex]
                        if (msg.id == resolvedMessageId && SenderMatcher.matches(msg.from, activity.currentUsername)) {
                            receiptIndex = potentialIndex; break
                        }
                    }
                }
                // The client-id search runs only if the numeric search failed, so a numeric match
                // wins.
                if (receiptIndex < 0 && hasCallId) {
                    for (potentialIndex in activity.messages.indices) {
                        val msg = activity.messages[potentialIndex]
                        if (IdMatcher.matches(msg.clientMessageId, payload) && SenderMatcher.matches(msg.from, activity.currentUsername)) {
                            receiptIndex = potentialIndex; break
                        }
                    }
                }

                if (receiptIndex < 0) {
                    // Message not loaded yet: remember the status, keeping the map bounded
                    if (resolvedMessageId > 0) {
                        val current = callId[resolvedMessageId]
                        callId[resolvedMessageId] = MainActivity.maxStatus(current ?: "", from ?: "")
                        // Past 2000 entries, the first key the map yields is removed after each
                        // insert.
                        if (callId.size > 2000) {
                            val oldest = CollectionUtils.firstOrNull(callId.keys)
                            if (oldest != null) callId.remove(oldest)
                        }
                    }
                    // A status matched by client id alone, with no positive id, is not kept.
                    return
                }

                val target = activity.messages[receiptIndex]
                val current = target.msgStatus
                val nextStatus = MainActivity.maxStatus(current, from ?: "")
                // An unchanged status causes no rewrite, caching or refresh.
                if (nextStatus != current) {
                    val updatedMessage = target.copy(msgStatus = nextStatus)
                    // The updated message goes in at the same index, then the list is
                    // deduplicated, assigned to messages, cached for selectedChatUser and redrawn.
                    val listCopy = CollectionUtils.toMutableList(activity.messages)
                    listCopy[receiptIndex] = updatedMessage
                    activity.messages = activity.deduplicateMessages(ArrayList(listCopy))
                    activity.cacheMessages(activity.selectedChatUser, activity.messages)
                    activity.refreshMessageList(false, true, null)
                }
            }
        }
    }

}
