package ru.norlaza

import android.content.SharedPreferences
import android.media.ToneGenerator
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.a
import com.google.android.material.imageview.ShapeableImageView
import io.socket.client.Socket
import java.util.Locale
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.BaseActivity
import unnamed.FileCache
import unnamed.MessageAckCallback
import unnamed.PendingMessage
import unnamed.ud
import unnamed.wm
import unnamed.xk0

/**
 * Screen holding the chat UI, the socket, the outgoing pending-message queue and the recently-seen
 * message keys.
 */
class MainActivity : BaseActivity() {
    lateinit var socket: Socket
    var replyCount: Int = 0
    lateinit var chatUserProfileUsername: TextView
    var callerName: String? = null
    lateinit var headerContainer: LinearLayout
    lateinit var myProfilePage: LinearLayout
    lateinit var chatColumn: LinearLayout
    lateinit var myProfileCloseButton: ImageButton
    lateinit var chatNameLabel: TextView
    lateinit var myProfileAvatar: ShapeableImageView
    lateinit var myProfileAvatarPlaceholder: TextView
    lateinit var chatStatusLabel: TextView
    lateinit var chatUnreadBadge: TextView
    var callOverlay: LinearLayout? = null
    lateinit var authTitle: TextView
    lateinit var authError: TextView
    lateinit var displayNameInput: EditText
    lateinit var toggleAuthModeLink: TextView
    lateinit var emailInput: EditText
    lateinit var currentPasswordInput: EditText
    lateinit var nameInput: EditText
    lateinit var newPasswordInput: EditText
    lateinit var passwordInput: EditText
    lateinit var confirmPasswordInput: EditText
    lateinit var registerDisplayNameInput: EditText
    lateinit var messageInput: EditText
    lateinit var replyComposerContainer: LinearLayout
    lateinit var replyComposerAuthor: TextView
    lateinit var replyComposerText: TextView
    lateinit var addContactsPage: LinearLayout
    lateinit var loginButton: Button
    var unreadCount: Int = 0
    lateinit var sendButton: ImageButton
    var isLoading = false
    lateinit var usersRecycler: RecyclerView
    lateinit var addContactsSearchInput: EditText
    var pendingShareText: String? = null
    var isRegisterMode = false
    var isSearchMode = false
    lateinit var chatUserProfilePage: LinearLayout
    var authToken: String? = null
    var isDarkTheme = false
    var lastToneTime = 0L
    lateinit var chatUserProfileAvatar: ShapeableImageView
    lateinit var chatUserProfileBigPlaceholder: TextView
    var pendingOpenUsername: String? = null
    lateinit var chatUserProfileName: TextView
    var pendingOpenDisplayName: String? = null
    var pendingOpenChatId: String? = null
    var replyTarget: ChatMessage? = null
    val httpClient: OkHttpClient by lazy { OkHttpClient() }
    val messages2 = ArrayList<Uri>()
    var currentUsername: String = ""
    var selectedChatUser: String = ""
    val appPrefs: SharedPreferences by lazy { getSharedPreferences("ru.norlaza.prefs", 0) }
    val pendingMessages = LinkedHashMap<Int, PendingMessage>()
    val pendingCallbackMap = LinkedHashMap<Int, Any>()
    val pendingInFlightIds = LinkedHashSet<Int>()
    val mainHandler2 = Handler(Looper.getMainLooper())
    var replyPreview: String = ""
    val mutedUsers = LinkedHashSet<String>()

    /**
     * Returns false when nothing is pending. Both pending names are cleared only on a match, so a
     * later user list can retry the same request.
     */
    fun openPendingChat(users: List<ChatUser>): Boolean {
        val pendingUsername = pendingOpenUsername ?: return false
        val target = normalizeName(pendingUsername)
        val targetDisplay = normalizeName(pendingOpenDisplayName)
        // Match by username or display name against either pending value
        val match = users.firstOrNull { user ->
            val username = normalizeName(user.username)
            val displayName = normalizeName(user.displayName)
            // A blank pending display name is skipped here, so users whose display name normalizes
            // to blank do not all match.
            username == target || displayName == target ||
                (!targetDisplay.isBlank() && (username == targetDisplay || displayName == targetDisplay))
        }
        if (match != null) {
            bindUserProfile(match)
            pendingOpenUsername = null
            pendingOpenDisplayName = null
            return true
        }
        return false
    }

    fun clearAuthPrefs() {
        getSharedPreferences("ru.norlaza.prefs", 0).edit().remove("auth_token").remove("last_username")
            .commit()
        getSharedPreferences("ru.norlaza.prefs", 0).edit().remove("last_username").apply()
        authToken = null
    }

    fun parseChatMessage(json: JSONObject): ChatMessage {
        var payload = json
        // Unwraps only when "message" is an object. A string "message" leaves the outer object as
        // the payload.
        if (json.has("message") && json.get("message") is JSONObject) {
            payload = json.getJSONObject("message")
        }
        val rawType = payload.optString("type", "message")
        val rawText = payload.optString("text", payload.optString("body", ""))
        var meta: JSONObject? = null
        val rawTextTrim = rawText.trim()
        // The text body may itself be a JSON envelope carrying attachments, reply or forward data
        if (rawTextTrim.startsWith("{")) {
            try {
                val parsed = JSONObject(rawTextTrim)
                // The envelope is used only if it carries a known key. For plain messages that is
                // "text", and for other types it is "url". Any other text starting with "{", or
                // text that fails to parse, stays as the raw text.
                val hasMeta = parsed.has("attachment") || parsed.has("attachments") ||
                    parsed.has("reply") || parsed.has("forward") ||
                    (rawType != "message" && parsed.has("url")) ||
                    (rawType == "message" && parsed.has("text"))
                if (hasMeta) {
                    meta = parsed
                }
            } catch (_: Exception) {
            }
        }

        val attachments = parseAttachments(payload, meta, rawType)
        val attachment = attachments.firstOrNull()

        // Top-level reply and forward objects win over the ones inside the text envelope.
        val replyObj = payload.optJSONObject("reply") ?: meta?.optJSONObject("reply")
        val forwardObj = payload.optJSONObject("forward") ?: meta?.optJSONObject("forward")

        // Sender keys are tried in this order, with "unknown" when none is present.
        val from = when {
            payload.has("from") -> payload.optString("from")
            payload.has("sender") -> payload.optString("sender")
            payload.has("from_user") -> payload.optString("from_user")
            payload.has("username") -> payload.optString("username")
            else -> "unknown"
        }
        val rawStatus = payload.optString(
            "status",
            payload.optString("message_status", payload.optString("delivery_status", ""))
        ).trim()
        val normalizedStatus = rawStatus.lowercase(Locale.ROOT)
        // A top-level "edited" wins. The envelope's value is read only when the top level lacks
        // it.
        val edited = payload.optBoolean("edited", meta?.optBoolean("edited", false) ?: false)

        // A missing id becomes a random value in 0..99999. Duration is parsed from a string and
        // capped at Int.MAX_VALUE, so "3000000000" gives 2147483647. Non-numeric text falls back
        // to optInt. Delivery status is kept only for messages sent by the current user.
        return ChatMessage(
            id = payload.optInt("id", (Math.random() * 100000).toInt()),
            from = from,
            to = when {
                payload.has("to") -> payload.optString("to")
                payload.has("to_user") -> payload.optString("to_user")
                payload.has("recipient") -> payload.optString("recipient")
                else -> ""
            },
            type = rawType,
            text = meta?.takeIf { it.has("text") }?.optString("text", "") ?: rawText,
            timestamp = payload.optString("timestamp", ""),
            attachmentUrl = attachment?.url ?: payload.optString(
                "attachmentUrl", payload.optString("attachment_url", "")
            ),
            attachmentName = attachment?.fileName ?: payload.optString(
                "attachmentName", payload.optString("attachment_name", "")
            ),
            attachmentMimeType = attachment?.mimeType ?: payload.optString(
                "attachmentMimeType", payload.optString("attachment_mime_type", "")
            ),
            replyMessageId = replyObj?.optInt("messageId", replyObj.optInt("message_id", 0)) ?: 0,
            replyFrom = sanitizeText(replyObj?.optString("sender", replyObj.optString("from", "")) ?: ""),
            replyText = sanitizeText(replyObj?.optString("text", replyObj.optString("body", "")) ?: ""),
            replyType = replyObj?.optString("type", "") ?: "",
            isForwarded = forwardObj != null,
            forwardedFrom = sanitizeText(forwardObj?.optString("from", forwardObj.optString("forwardedFrom", "")) ?: ""),
            callType = payload.optString("call_type", ""),
            callStatus = payload.optString("call_status", ""),
            callDuration = payload.optString("duration", "0").toLongOrNull()?.let { if (it > Int.MAX_VALUE) Int.MAX_VALUE else it.toInt() } ?: payload.optInt("duration", 0),
            status = if (from.equals(currentUsername, ignoreCase = true)) normalizeDeliveryStatus(normalizedStatus) else "",
            edited = edited,
            attachmentDurationSec = attachment?.durationSec ?: payload.optInt("attachmentDurationSec", 0),
            clientMessageId = payload.optString("client_message_id", ""),
            attachments = attachments
        )
    }

    /**
     * Skips the badge refresh when already zero.
     */
    fun clearUnreadCount() {
        if (unreadCount == 0) return
        unreadCount = 0
        updateUnreadBadge()
    }

    fun clearReplyComposer() {
        // Read before the reset. The input text is cleared only if a reply was active.
        val hadReply = replyCount > 0
        replyTarget = null
        replyCount = 0
        replyPreview = ""
        replyComposerContainer.visibility = View.GONE
        replyComposerAuthor.text = ""
        replyComposerText.text = ""
        messageInput.hint = "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435"
        if (hadReply) {
            messageInput.setText("")
        }
    }

    fun hideAddContacts() {
        // May run before the views are bound, hence the isInitialized guard. It returns to the
        // open chat if one is selected, otherwise to the user list. The call overlay reappears
        // there while a caller is set.
        if (::addContactsPage.isInitialized && addContactsPage.visibility == View.VISIBLE) {
            addContactsPage.visibility = View.GONE
            if (!selectedChatUser.isBlank()) {
                headerContainer.visibility = View.GONE
                chatColumn.visibility = View.VISIBLE
            } else {
                headerContainer.visibility = View.VISIBLE
                usersRecycler.visibility = View.VISIBLE
                chatColumn.visibility = View.GONE
                if (callerName != null) {
                    callOverlay?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun hideChatUserProfile() {
        // Safe to call before the profile page is bound.
        if (!::chatUserProfilePage.isInitialized) return
        chatUserProfilePage.visibility = View.GONE
    }

    fun savePendingMessages() {
        // Writes only while isLoading is true. Otherwise the previously stored queue is left
        // untouched.
        if (!isLoading) {
            return
        }
        val array = JSONArray()
        pendingMessages.values.forEach { item ->
            val obj = JSONObject()
            obj.put("tempId", item.tempId)
            obj.put("payloadJson", item.payloadJson)
            obj.put("createdAtMs", item.createdAtMs)
            obj.put("attempts", item.attempts)
            array.put(obj)
        }
        // apply() writes asynchronously, so a read right after may still see the old value on
        // disk.
        appPrefs.edit().putString("pending_outgoing_messages", array.toString()).apply()
    }

    fun hideMyProfile() {
        if (::myProfilePage.isInitialized && myProfilePage.visibility == View.VISIBLE) {
            myProfilePage.visibility = View.GONE
            if (!selectedChatUser.isBlank()) {
                headerContainer.visibility = View.GONE
                chatColumn.visibility = View.VISIBLE
            } else {
                headerContainer.visibility = View.VISIBLE
                usersRecycler.visibility = View.VISIBLE
                chatColumn.visibility = View.GONE
                if (callerName != null) {
                    callOverlay?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun playNotificationTone(sender: String) {
        // Plays only when isDarkTheme is set, and never for the user's own messages.
        if (!isDarkTheme || sender.equals(currentUsername, ignoreCase = true)) {
            return
        }
        val now = System.currentTimeMillis()
        // Tones closer than 250 ms apart are dropped, so a burst of messages gives one beep.
        if (now - lastToneTime < 250L) {
            return
        }
        lastToneTime = now
        try {
            // Volume is 80 on ToneGenerator's 0..100 scale. The generator is released after each
            // beep, and construction or playback failures are ignored.
            val tone = ToneGenerator(5, 80)
            try {
                tone.startTone(28, 120)
            } finally {
                tone.release()
            }
        } catch (_: Exception) {
        }
    }

    fun dropExpiredPendingMessages() {
        val now = System.currentTimeMillis()
        // Entries without a creation time or older than 24 hours are discarded
        val expiredIds = pendingMessages.filter { (_, item) ->
            item.createdAtMs <= 0L || now - item.createdAtMs > 86400000L
        }.keys.toList()
        if (expiredIds.isNotEmpty()) {
            // Keys are collected first so the map is not modified while being filtered. Each id is
            // removed from all three collections to keep them in step.
            for (id in expiredIds) {
                pendingMessages.remove(id)
                pendingCallbackMap.remove(id)
                pendingInFlightIds.remove(id)
            }
        }
    }

    fun applyPendingShare() {
        // Without a selected chat the share stays pending for a later call.
        if (selectedChatUser.isBlank()) return
        val sharedText = pendingShareText
        val sharedUris = messages2.toList()
        // Snapshot and clear before sending, so a repeated call does not resend the same share.
        pendingShareText = null
        messages2.clear()
        if (!sharedText.isNullOrBlank()) {
            val current = messageInput.text?.toString() ?: ""
            // Shared text is appended on a new line after any draft, and the cursor is moved to
            // the end.
            val combined = if (!current.isBlank()) current + "\n" + sharedText else sharedText
            messageInput.setText(combined)
            messageInput.setSelection(combined.length)
        }
        // One sendAttachments call per Uri, each with an empty string as its map value.
        for (uri in sharedUris) {
            sendAttachments(listOf(uri), mapOf(uri to ""))
        }
    }

    fun isNewMessage(message: ChatMessage): Boolean {
        // The user's own messages always count as new and are not recorded.
        if (message.from.equals(currentUsername, ignoreCase = true)) {
            return true
        }
        // Messages without a positive id are keyed by their content, so two identical id-less
        // messages count as one.
        val sig = if (message.id > 0) {
            "id:${message.id}"
        } else {
            "sig:${message.from}|${message.to}|${message.type}|${message.text}|${message.attachmentUrl}|${message.attachmentName}"
        }
        // Remember recently seen messages, keeping at most 500 keys
        synchronized(mutedUsers) {
            if (mutedUsers.contains(sig)) {
                return false
            }
            mutedUsers.add(sig)
            // LinkedHashSet iterates in insertion order, so this evicts the oldest key and caps
            // the set at 500.
            if (mutedUsers.size > 500) {
                val iter = mutedUsers.iterator()
                if (iter.hasNext()) {
                    iter.next()
                    iter.remove()
                }
            }
        }
        return true
    }

    fun buildChatKey(name: String): String {
        val me = currentUsername.trim().lowercase()
        val other = name.trim().lowercase()
        // Ordering the two names makes the key the same from either side. For example, "bob" with
        // "Alice" gives "chat:alice:bob".
        return if (me <= other) "chat:$me:$other" else "chat:$other:$me"
    }

    fun bindAvatar(
        avatarView: ShapeableImageView,
        placeholderView: TextView,
        name: String,
        avatarUrl: String,
        colorKey: String
    ) {
        val url = toAbsoluteUrl(avatarUrl)
        if (!url.isBlank()) {
            placeholderView.visibility = View.GONE
            avatarView.visibility = View.VISIBLE
            a.b(this).b(this)
                .m(FileCache.resolve(this, url))
                .d(wm.b)
                .o()
                .r(ud(), xk0(dpToPx(8)))
                .e(android.R.drawable.ic_menu_report_image)
                .y(avatarView)
            return
        }
        avatarView.visibility = View.GONE
        placeholderView.visibility = View.VISIBLE
        // Examples: "Ivan Petrov" gives "IP", "ivan" gives "IV", "I" gives "I", and a blank name
        // gives "ME".
        val parts = name.trim().split(Regex("\\s+")).filter { !it.isBlank() }
        val initials = if (parts.size >= 2) {
            (parts[0].take(1) + parts[1].take(1)).uppercase()
        } else if (parts.size == 1 && parts[0].length >= 2) {
            parts[0].take(2).uppercase()
        } else if (parts.size == 1) {
            parts[0].take(1).uppercase()
        } else {
            "ME"
        }
        placeholderView.text = initials
        placeholderView.setBackgroundColor(colorForName(colorKey))
    }

    fun deleteMessage(message: ChatMessage, mode: String) {
        // Only positive ids are sent. Otherwise a toast is shown and nothing is emitted.
        if (message.id <= 0) {
            showToast("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0435\u0449\u0435 \u043d\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0435")
            return
        }
        val payload = JSONObject()
        payload.put("messageId", message.id)
        payload.put("mode", mode)
        // The server's reply is handled by MessageAckCallback, which receives the mode and the
        // message.
        socket.emit("delete_message", payload, MessageAckCallback(this, mode, message, 2))
    }
}
