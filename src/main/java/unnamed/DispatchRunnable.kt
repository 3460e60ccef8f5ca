/*
 * Runs one of several unrelated UI and background steps, chosen by the kind passed to the
 * constructor, on the two objects it was built with. Each branch casts first and second to its own
 * expected types, so a caller must pass exactly those types or run() throws ClassCastException.
 * Kind 14 handles an incoming chat message from notification through delivery receipt to unread
 * bookkeeping. Kind 17 downloads and renders a PDF, then posts a new kind-18 instance to the UI
 * thread to show the result, which is the one place this class chains to itself. Branches that
 * change views must run on the main thread.
 */
package unnamed

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationCompat


import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.PeerConnection

import ru.norlaza.CallActivity
import ru.norlaza.IncomingCallForegroundService
import ru.norlaza.MainActivity
import ru.norlaza.PdfPreviewActivity
import ru.norlaza.R
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser

/**
 * Runnable that performs one of several small tasks of the app, chosen by [kind], on the two
 * objects it was created with.
 */
class DispatchRunnable(val first: Any?, val kind: Int, val second: Any?) : Runnable {
    override fun run() {
        // There is no else branch, so any kind not listed here returns without doing anything.
        when (kind) {
            1 -> {
                val iceState = first as PeerConnection.IceConnectionState
                val activity = second as CallActivity
                when (iceState) {
                    PeerConnection.IceConnectionState.CONNECTED -> {
                        // connectedAt is set only the first time, so if CONNECTED arrives at time
                        // T and COMPLETED comes later, the call keeps T as its start.
                        if (activity.connectedAt <= 0L) {
                            activity.connectedAt = System.currentTimeMillis()
                        }
                        activity.callStatus.setText("На связи")
                        CallActivity.onCallConnected(activity)
                        CallActivity.logCallEvent(activity, "ice_connected")
                    }
                    // COMPLETED repeats the CONNECTED steps, so onCallConnected can run twice for
                    // one call; only the logged event name differs.
                    PeerConnection.IceConnectionState.COMPLETED -> {
                        if (activity.connectedAt <= 0L) {
                            activity.connectedAt = System.currentTimeMillis()
                        }
                        activity.callStatus.setText("На связи")
                        CallActivity.onCallConnected(activity)
                        CallActivity.logCallEvent(activity, "ice_completed")
                    }
                    PeerConnection.IceConnectionState.DISCONNECTED -> {
                        activity.callStatus.setText("Плохое соединение")
                    }
                    PeerConnection.IceConnectionState.CHECKING -> {
                        activity.callStatus.setText("Проверка сети...")
                    }
                    // The error is shown before endCall(true) runs, so the message is set while
                    // the call is still being torn down.
                    PeerConnection.IceConnectionState.FAILED -> {
                        activity.showError("Сбой связи")
                        activity.endCall(true)
                    }
                    else -> {}
                }
            }
            // Kind 2 only forwards the JSONObject to the JsonConsumer held in first.
            2 -> (first as JsonConsumer).handle(second as JSONObject)
            11 -> {
                val service = first as IncomingCallForegroundService
                val callId = second as String
                // The service stops only if the id still matches, so a stop request for an earlier
                // call does not cancel the notification of a newer one. The id is cleared before
                // stopSelf.
                if (service.currentCallId == callId) {
                    (service.getSystemService(NotificationManager::class.java))?.cancel(999)
                    service.currentCallId = null
                    service.stopSelf()
                }
            }
            13 -> {
                val activity = first as MainActivity
                val exception = second as Exception
                // Posts kind 12 of MainActivityRunnable to the UI thread before the toast text is
                // chosen.
                activity.runOnUiThread(MainActivityRunnable(activity, 12))
                // While connectingFlag is set, the failure is reported as a cancel whatever the
                // exception says.
                if (activity.connectingFlag.get()) {
                    activity.showToast("Upload canceled")
                } else {
                    val message = exception.message
                    // A null or blank message both fall back to the default text; for example a
                    // message of two spaces becomes null here and the toast shows "Upload failed".
                    val text = if (message != null) {
                        if (StringUtils.isBlank(message)) null else message
                    } else null
                    activity.showToast(text ?: "Upload failed")
                }
            }
            14 -> {
                val message = first as ChatMessage
                val activity = second as MainActivity
                // Records the other party of the conversation: the recipient when the current user
                // sent the message, otherwise the sender.
                activity.saveRecentActivity(if (SenderMatcher.matches(message.from, activity.currentUsername)) message.to else message.from)
                activity.playNotificationTone(message.from)
                val isMine = SenderMatcher.matches(message.from, activity.currentUsername)
                // A system notification is posted only for messages not from the current user, and
                // only while activity.isDarkTheme is false.
                if (!isMine && !activity.isDarkTheme && !SenderMatcher.matches(message.from, activity.currentUsername)) {
                    // Title falls back from the resolved display name to the raw sender, then to a
                    // fixed literal when both are blank.
                    val resolvedDisplayName = activity.resolveDisplayName(message.from).ifBlank { message.from.ifBlank { "Norlaza" } }
                    val resolvedText = MainActivity.messagePreview(message).ifBlank { "Новое сообщение" }
                    val fromLowercase = StringUtils.trim(message.from).toString().lowercase(Locale.ROOT)
                    val safeKey = fromLowercase.ifBlank { "unknown" }
                    // The key is built from the trimmed, lowercased sender, so " Bob" and "bob"
                    // land in the same notification group.
                    val groupKey = "norlaza.msg.$safeKey"
                    val openIntent = Intent(activity, MainActivity::class.java).apply { flags = 872415232; putExtra("from", message.from); putExtra("from_display", resolvedDisplayName) }
                    // The request code comes from the sender's hash, so each sender gets its own
                    // PendingIntent with its own from extras.
                    val contentPendingIntent = PendingIntent.getActivity(activity, kotlin.math.abs(message.from.hashCode()), openIntent, 201326592)
                    val messageBuilder = NotificationCompat.Builder(activity, "messages_channel_v2")
                    messageBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    messageBuilder.setContentTitle(resolvedDisplayName)
                    messageBuilder.setContentText(resolvedText)
                    messageBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(resolvedText))
                    messageBuilder.priority = 1
                    messageBuilder.setSortKey("msg")
                    messageBuilder.setVisibility(1)
                    messageBuilder.setDefaults(3)
                    messageBuilder.setAutoCancel(true)
                    messageBuilder.setGroup(groupKey)
                    messageBuilder.setContentIntent(contentPendingIntent)
                    val messageNotification = messageBuilder.build()
                    // A group summary is built alongside each message, sharing its group key and
                    // content intent.
                    val summaryBuilder = NotificationCompat.Builder(activity, "messages_channel_v2")
                    summaryBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    summaryBuilder.setContentTitle(resolvedDisplayName)
                    summaryBuilder.setContentText("\u041d\u043e\u0432\u044b\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f")
                    summaryBuilder.setStyle(NotificationCompat.InboxStyle().addLine(resolvedText))
                    summaryBuilder.setGroup(groupKey)
                    summaryBuilder.setGroupSummary(true)
                    summaryBuilder.setAutoCancel(true)
                    summaryBuilder.setContentIntent(contentPendingIntent)
                    // The summary stays silent: only the message itself alerts.
                    summaryBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                    val summaryNotification = summaryBuilder.build()
                    val notificationManager = activity.getSystemService("notification") as NotificationManager
                    // A positive message id is reused as the notification id; otherwise the
                    // current time modulo Int.MAX_VALUE is used, which always fits in an Int.
                    val stableId = if (message.id > 0) message.id else (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
                    notificationManager.notify(stableId, messageNotification)
                    // The summary id depends only on the group key, so later messages from one
                    // sender replace the same summary while each message keeps its own id.
                    notificationManager.notify(kotlin.math.abs(groupKey.hashCode()), summaryNotification)
                }
                val notifiedMessageIds = activity.notifiedMessageIds
                // A delivery receipt is sent at most once per positive message id, tracked in
                // notifiedMessageIds.
                if (!isMine && message.id > 0 && !SenderMatcher.matches(message.from, activity.currentUsername) && !notifiedMessageIds.contains(message.id)) {
                    notifiedMessageIds.add(message.id)
                    // After the add that takes the set past 2000, the element returned by
                    // CollectionUtils.firstOrNull is removed, bringing it back to 2000.
                    if (notifiedMessageIds.size > 2000) {
                        CollectionUtils.firstOrNull(notifiedMessageIds)?.let { notifiedMessageIds.remove(it) }
                    }
                    activity.socket.emit("message_delivered", JSONObject().apply { put("messageId", message.id) })
                }
                // Because && binds tighter than ||, the message goes to the open chat when it
                // comes from the selected user, or when the current user sent it to the selected
                // user.
                if (!StringUtils.isBlank(message.from) && (SenderMatcher.matches(message.from, activity.selectedChatUser) || SenderMatcher.matches(message.from, activity.currentUsername) && SenderMatcher.matches(message.to, activity.selectedChatUser))) {
                    // The current user's own messages are always treated as if the list were
                    // scrolled to the bottom.
                    val nearBottom = if (isMine) true else activity.isScrolledToBottom()
                    activity.onIncomingMessage(message, nearBottom)
                    if (!isMine) {
                        activity.setTypingIndicator(false)
                        activity.markAsRead(message)
                        // Unread is cleared when the user is already near the bottom; otherwise
                        // the counter grows and the badge is redrawn.
                        if (nearBottom) {
                            activity.clearUnreadCount()
                        } else {
                            activity.unreadCount++
                            activity.updateUnreadBadge()
                        }
                    }
                } else if (!StringUtils.isBlank(message.from) && !SenderMatcher.matches(message.from, activity.currentUsername)) {
                    // Messages from other users that do not belong to the open chat raise that
                    // sender's unread count instead.
                    activity.incrementUnread(message.from)
                }
            }
            15 -> {
                val activity = first as MainActivity
                val results = second as List<ChatUser>
                val code = activity.addContactsCodeContainer
                val errorText = activity.addContactsResultText
                // Old rows are removed first so repeated searches do not stack results.
                code.removeAllViews()
                if (results.isEmpty()) {
                    errorText.visibility = 0
                    errorText.text = "Ничего не найдено"
                } else {
                    errorText.visibility = 8
                    // This color is parsed once and used as the text color of every "add" button.
                    val isDarkTheme = Color.parseColor("#F8FAFC")
                    for (user in results) {
                        val row = LinearLayout(activity).apply {
                            orientation = 0
                            gravity = 16
                            setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8))
                        }
                        val content = LinearLayout(activity).apply {
                            orientation = 1
                            // Zero width with weight 1 lets the text column take the remaining
                            // space, leaving the button at its natural size.
                            layoutParams = LinearLayout.LayoutParams(0, -2, 1.0f)
                        }
                        val name = TextView(activity).apply {
                            // A blank display name falls back to the username.
                            text = user.displayName.ifBlank { user.username }
                            this.setTextColor(context.getColor(R.color.text_primary))
                            textSize = 15.0f
                        }
                        val username = TextView(activity).apply {
                            text = "@${user.username}"
                            this.setTextColor(context.getColor(R.color.text_secondary))
                            textSize = 12.0f
                        }
                        content.addView(name)
                        content.addView(username)
                        val button = Button(activity).apply {
                            text = "Добавить"
                            setTextColor(isDarkTheme)
                            setBackgroundResource(R.drawable.bg_button)
                            setPadding(activity.dpToPx(14), activity.dpToPx(8), activity.dpToPx(14), activity.dpToPx(8))
                            minHeight = activity.dpToPx(40)
                        }
                        // Each button gets its own ClickHandler of kind 1 holding the button, the
                        // activity and that row's user.
                        button.setOnClickListener(ClickHandler(button, activity, user, 1))
                        row.addView(content)
                        row.addView(button)
                        code.addView(row)
                    }
                }
            }
            16 -> {
                val users = first as ArrayList<ChatUser>
                val activity = second as MainActivity
                val sendLazy = activity.sendLazy
                val hydrated = users.map { user ->
                    val unreadCount = activity.chatUsers.firstOrNull { SenderMatcher.matches(it.username, user.username) }?.unreadCount ?: 0
                    // The LinkedHashSet drops duplicates, so when username and display name
                    // normalize to the same key only one stored value is read.
                    val candidateKeys = LinkedHashSet<String>().apply { add(MainActivity.normalizeQuery(user.username)); add(MainActivity.normalizeQuery(user.displayName)) }
                    val local = candidateKeys.map { sendLazy.value.getInt(it, 0) }.maxOrNull()
                    val cachedUnreadCount = local ?: 0
                    // The larger count wins; for example 2 in memory and 5 stored gives 5.
                    user.copy(unreadCount = maxOf(unreadCount, cachedUnreadCount))
                }
                // The sorted list becomes both chatUsers and the adapter's items, so the two stay
                // in the same order.
                val finalUsers = activity.sortMessages(hydrated)
                activity.chatUsers = finalUsers
                activity.chatListAdapter.setItems(finalUsers)
                // The cache is written only when a user is signed in, under "cached_users:" plus
                // the trimmed, lowercased username, as a JSON array of each user's fields.
                if (!StringUtils.isBlank(activity.currentUsername)) {
                    val array = JSONArray()
                    finalUsers.forEach { u -> array.put(JSONObject().apply { put("username", u.username); put("displayName", u.displayName); put("status", u.status); put("statusText", u.statusText); put("about", u.about); put("avatarUrl", u.avatarUrl); put("lastSeen", u.lastSeen); put("unreadCount", u.unreadCount) }) }
                    activity.preferencesProvider.value.edit().putString("cached_users:" + StringUtils.trim(activity.currentUsername).toString().lowercase(Locale.ROOT), array.toString()).apply()
                }
                // openPendingChat runs only after chatUsers holds the new list.
                activity.openPendingChat(finalUsers)
                if (!StringUtils.isBlank(activity.selectedChatUser)) {
                    // The profile of the open chat is rebound from the refreshed list when a
                    // matching user is found.
                    finalUsers.firstOrNull { SenderMatcher.matches(it.username, activity.selectedChatUser) }?.let { activity.bindUserProfile(it) }
                }
                activity.updateChatVisibility()
            }
            17 -> {
                val activity = first as PdfPreviewActivity
                val url = second as String
                // The file name comes from the URL's hash, so the same URL always maps to the same
                // cache name.
                val localFile = FileCache.downloadToCache(activity, url, "pdf_view_${url.hashCode()}.pdf")
                // A failed download and a rendering exception both yield an empty list, which kind
                // 18 reports as a load failure.
                val pages = localFile?.let {
                    try { activity.renderPages(it) } catch (e: Exception) { null }
                } ?: emptyList()
                // Rendered pages go back to the UI thread in a new kind-18 instance.
                activity.runOnUiThread(DispatchRunnable(activity, 18, pages))
            }
            18 -> {
                val activity = first as PdfPreviewActivity
                val pages = second as List<*>
                // The progress view is hidden whether or not loading succeeded.
                activity.progress.visibility = 8
                if (pages.isEmpty()) {
                    Toast.makeText(activity, "Не удалось загрузить PDF", 0).show()
                } else {
                    // The unchecked cast only satisfies the adapter's parameter type; elements are
                    // not checked here.
                    activity.recycler.adapter = PdfPageAdapter(pages as List<Nothing>)
                }
            }
        }
    }
}
