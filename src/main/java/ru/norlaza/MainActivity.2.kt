package ru.norlaza

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.BaseActivity
import unnamed.CallTimeoutRunnable
import unnamed.ChatUserAdapter
import unnamed.MainActivityRunnable
import unnamed.MessageListAdapter
import unnamed.PendingTimeoutTask
import unnamed.PrefsProvider

class MainActivity : BaseActivity() {
    lateinit var headerContainer: LinearLayout
    lateinit var chatColumn: LinearLayout
    lateinit var backToListButton: ImageButton
    lateinit var usersRecycler: RecyclerView
    lateinit var messagesRecycler: RecyclerView
    lateinit var messagesLoadingBanner: TextView
    lateinit var chatUserProfilePage: LinearLayout
    lateinit var myProfilePage: LinearLayout
    lateinit var myProfileAvatarImage: ShapeableImageView
    lateinit var myProfileAvatarPlaceholder: TextView
    lateinit var myProfileIdInputView: EditText
    lateinit var myProfileDisplayNameInputView: EditText
    lateinit var myProfileStatusInputView: EditText
    lateinit var myProfileAboutInputView: EditText
    lateinit var myProfileCurrentPasswordInputView: EditText
    lateinit var myProfileNewPasswordInputView: EditText
    var callOverlay: LinearLayout? = null

    // Views of the profile form that is currently being edited
    var editAvatarImage: ShapeableImageView? = null
    var editAvatarPlaceholder: TextView? = null
    var editDisplayNameInput: EditText? = null
    var editStatusInput: EditText? = null
    var editAboutInput: EditText? = null
    var editCurrentPasswordInput: EditText? = null
    var editNewPasswordInput: EditText? = null

    var draftText: String = ""
    var authToken: String? = null
    var lastActivityMillis = 0L
    val sendLazy: PrefsProvider
    val chatListAdapter: ChatUserAdapter
    val messageAdapter: MessageListAdapter
    var currentUsername: String = ""
    var selectedChatUser: String = ""
    var chatUsers: List<ChatUser> = emptyList()
    var messages: List<ChatMessage> = emptyList()
    var loadedMessageCount = 0
    var unreadCount = 0
    var autoScroll2 = false
    var filterEnabled = false
    var searchQuery2: String = ""
    var replyTarget: ChatMessage? = null
    var currentProfileUser: ChatUser? = null
    /**
     * Insertion order of selected URLs is preserved.
     */
    val selectedAttachmentUrls = LinkedHashSet<String>()
    val popupBounds = Rect()
    var callPeerName: String? = null
    var attachmentType: String? = null
    var callId = 0
    var callConnectedTime = 0L
    var callStatusText: String? = null
    val mainHandler3 = Handler(Looper.getMainLooper())
    var pendingTimeout: PendingTimeoutTask? = null
    val callHandler = Handler(Looper.getMainLooper())
    var peerConnection: CallTimeoutRunnable? = null

    fun bindMyProfile(body: JSONObject) {
        // A blank or "null" username from the server falls back to the logged-in name, and so does
        // the display name.
        var username = cleanValue(body.optString("username", currentUsername))
        if (username.isBlank()) {
            username = currentUsername
        }

        val authToken = cleanValue(body.optString("display_name", currentUsername))
        val displayName = if (authToken.isBlank()) currentUsername else authToken

        val p2p = cleanValue(body.optString("status_text", ""))
        val xmppPort = cleanValue(body.optString("about", ""))
        // draftText holds the avatar URL here.
        draftText = cleanValue(body.optString("avatar_url", ""))

        // Points the shared edit fields at this page's views, so later edit handling works on the
        // own-profile form.
        editAvatarImage = myProfileAvatarImage
        editAvatarPlaceholder = myProfileAvatarPlaceholder
        editDisplayNameInput = myProfileDisplayNameInputView
        editStatusInput = myProfileStatusInputView
        editAboutInput = myProfileAboutInputView
        editCurrentPasswordInput = myProfileCurrentPasswordInputView
        editNewPasswordInput = myProfileNewPasswordInputView

        myProfileIdInputView.setText(username)
        myProfileDisplayNameInputView.setText(displayName)
        myProfileStatusInputView.setText(p2p)
        myProfileAboutInputView.setText(xmppPort)
        // Password fields are emptied on every bind.
        myProfileCurrentPasswordInputView.setText("")
        myProfileNewPasswordInputView.setText("")

        bindAvatar(
            myProfileAvatarImage,
            myProfileAvatarPlaceholder,
            displayName,
            draftText,
            currentUsername
        )

        // Only the profile page stays visible; the list, the chat and any call overlay are hidden.
        headerContainer.visibility = View.GONE
        callOverlay?.visibility = View.GONE
        chatColumn.visibility = View.GONE
        usersRecycler.visibility = View.GONE
        myProfilePage.visibility = View.VISIBLE

        loadMyDevices()
    }

    fun reopenUserProfile() {
        if (selectedChatUser.isBlank() || chatColumn.visibility != View.VISIBLE) {
            return
        }
        // currentProfileUser is used when the peer is no longer in chatUsers. Nothing is shown
        // unless a chat is open and visible.
        val user = chatUsers.firstOrNull { it.username.equals(selectedChatUser, ignoreCase = true) }
            ?: currentProfileUser
            ?: return
        showUserProfile(user)
        chatUserProfilePage.visibility = View.VISIBLE
    }

    fun startCall(to: String?, callType: String?, id: Int, outgoing: Boolean) {
        callPeerName = to
        attachmentType = callType
        callId = id
        // Reset so a previous call's connect time is not carried over.
        callConnectedTime = 0L
        var status = "Вызов..."
        if (!outgoing) {
            status = "Соединение..."
        }
        callStatusText = status

        Intent(this@MainActivity, CallActivity::class.java).apply {
            putExtra("from", to)
            putExtra("call_type", callType)
            putExtra("call_id", id)
            putExtra("extra_is_outgoing", outgoing)
            startActivity(this)
        }
    }

    fun replyTargetJson(): JSONObject? {
        val target = replyTarget
        // Only messages with a positive id can be quoted. Otherwise no reply block is sent.
        return if (target != null && target.id > 0) {
            JSONObject().apply {
                put("messageId", target.id)
                put("sender", resolveDisplayName(target.from))
                put("text", messagePreview(target))
                put("type", target.type)
            }
        } else {
            null
        }
    }

    fun cancelPendingTimeout() {
        // Safe to call repeatedly; with no task pending it only clears the field.
        pendingTimeout?.let { mainHandler3.removeCallbacks(it) }
        pendingTimeout = null
    }

    fun openUserChat(user: ChatUser) {
        lastActivityMillis = System.currentTimeMillis()
        // Typing state, pending timeout and search are reset before selectedChatUser changes.
        sendTypingState(false)
        setTypingIndicator(false)
        cancelPendingTimeout()
        hideMessageSearchInline()
        filterEnabled = false
        searchQuery2 = ""
        hideAddContacts()
        selectedChatUser = user.username

        val myLogin = currentUsername
        if (!myLogin.isBlank() && !user.username.isBlank()) {
            val normalizedMe = myLogin.trim().lowercase(Locale.ROOT)
            // The key is per account: the own login is trimmed and lower-cased, so one device
            // keeps a separate last chat for each login.
            getSharedPreferences("ru.norlaza.prefs", 0)
                .edit()
                .putString("last_opened_chat:$normalizedMe", user.username.trim())
                .apply()
        }

        messagesRecycler.visibility = View.VISIBLE
        clearReplyComposer()
        // The old conversation is cleared before openChat runs, so rows from the previous chat are
        // never shown under the new peer.
        messages = emptyList()
        loadedMessageCount = 0
        unreadCount = 0
        autoScroll2 = false
        messageAdapter.messageList.submitList(emptyList(), null)
        messagesLoadingBanner.visibility = View.VISIBLE
        // Keys cover every search variant of both the username and the display name, so an entry
        // stored under either spelling is removed. The badge is refreshed only after the removal
        // is applied.
        val keys = LinkedHashSet(
            buildSearchVariants(user.username) + buildSearchVariants(user.displayName)
        ).toList()
        val editor: SharedPreferences.Editor = (sendLazy.value as SharedPreferences).edit()
        for (key in keys) {
            editor.remove(key)
        }
        editor.apply()
        updateUnreadBadge()

        bindUserProfile(user)
        headerContainer.visibility = View.GONE

        // The peer is matched case-insensitively, the same way reopenUserProfile matches it.
        chatUsers = chatUsers.map { element ->
            if (element.username.equals(user.username, ignoreCase = true)) element.copy(unreadCount = 0) else element
        }
        chatListAdapter.setItems(chatUsers)
        updateChatVisibility()
        // The button stays disabled until the task posted on it runs 900 ms later.
        backToListButton.isEnabled = false
        backToListButton.postDelayed(MainActivityRunnable(this, 15), 900L)
        messageAdapter.setReactions(getOrCreateMap(user.username))
        sendPendingShares()
        openChat(user.username, false, null)

        val peer = user.username
        cancelTypingStopTask()
        // The task is kept in peerConnection and fires 20 s after the chat opens.
        CallTimeoutRunnable(this, peer, 9, false).also {
            peerConnection = it
            callHandler.postDelayed(it, 20000L)
        }
    }

    fun resetChatState() {
        authToken = null
        selectedAttachmentUrls.clear()
        popupBounds.setEmpty()
        // The key is read before it is nulled, so the last message can still be removed by it.
        val key = messageAdapter.lastMessageKey
        messageAdapter.lastMessageKey = null
        messageAdapter.loadingUrls.clear()
        messageAdapter.removeMessageByKey(key)
    }

    companion object {
        @JvmStatic
        fun parseAttachment(json: JSONObject): ChatAttachment? {
            val url = json.optString("url", json.optString("attachment_url", "")).trim()
            val fileName = json.optString("fileName", json.optString("file_name", json.optString("name", ""))).trim()
            val mimeType = json.optString("mimeType", json.optString("mime_type", json.optString("attachment_mime", ""))).trim()
            val size = json.optLong("size", json.optLong("file_size", 0L)).takeIf { it >= 0L } ?: 0L
            // An integer durationSec takes priority. Otherwise a fractional duration is truncated,
            // so 12.9 becomes 12. Negative values become 0.
            val duration = (if (json.has("durationSec")) json.optInt("durationSec", 0) else json.optDouble("duration", 0.0).toInt()).takeIf { it >= 0 } ?: 0
            val id = json.optInt("id", json.optInt("attachmentId", 0))

            // Null only when every identifying field is empty. A bare positive id still produces
            // an attachment.
            return if (
                url.isBlank() &&
                fileName.isBlank() &&
                mimeType.isBlank() &&
                id <= 0
            ) {
                null
            } else {
                ChatAttachment(id, fileName, mimeType, size, url, duration)
            }
        }

        @JvmStatic
        fun attachmentToJson(attachment: ChatAttachment): JSONObject {
            return JSONObject().apply {
                // Ids of 0 or less are left out, which matches parseAttachment treating them as
                // absent.
                if (attachment.id > 0) {
                    put("id", attachment.id)
                }
                put("url", attachment.url)
                put("fileName", attachment.fileName)
                put("mimeType", attachment.mimeType)
                val size = attachment.size
                put("size", if (size < 0L) 0L else size)
                // The length is written as "duration", not "durationSec". It still round-trips
                // because parseAttachment falls back to "duration".
                if (attachment.durationSec > 0) {
                    put("duration", attachment.durationSec)
                }
            }
        }

        // Unwraps the actual message object from a socket event that may be nested in a wrapper
        @JvmStatic
        fun extractMessageObject(data: Any?): JSONObject? {
            val json = data as? JSONObject ?: (data as? String)?.let {
                try {
                    JSONObject(it)
                } catch (e: JSONException) {
                    null
                }
            } ?: return null

            // Wrapper keys are tried in this order and the first object found wins. A nested
            // "message" is used only when it carries messageId, message_id or type; otherwise the
            // event itself is returned. Input that is neither a JSONObject nor a parseable String
            // gives null.
            return listOf("payload", "data", "event", "result")
                .firstNotNullOfOrNull { json.optJSONObject(it) }
                ?: json.optJSONObject("message")?.takeIf {
                    it.has("messageId") || it.has("message_id") || it.has("type")
                }
                ?: json
        }

        @JvmStatic
        fun normalizeUsers(raw: Any?): Any? {
            // When no known array key is present, the input is returned unchanged, so callers may
            // still receive a JSONObject.
            return when (raw) {
                is JSONArray -> raw
                is JSONObject -> raw.optJSONArray("contacts")
                    ?: raw.optJSONArray("users")
                    ?: raw.optJSONArray("items")
                    ?: raw.optJSONObject("data")?.optJSONArray("contacts")
                    ?: raw.optJSONObject("data")?.optJSONArray("users")
                    ?: raw
                else -> raw
            }
        }

        // Detects UTF-8 text that was decoded with a single-byte charset
        @JvmStatic
        fun looksMojibake(value: String): Boolean {
            // A single occurrence is enough, so genuine text containing any of these characters is
            // also reported.
            return value.contains("Ð", false) ||
                value.contains("Ñ", false) ||
                value.contains("Ã", false) ||
                value.contains("â", false)
        }

        @JvmStatic
        fun messageSignature(message: ChatMessage): String {
            // Messages with a server id are keyed as "id:5". Unsent ones get a composite key of
            // all content fields joined by "|", so two local copies with identical fields collapse
            // into one key.
            return if (message.id > 0) {
                "id:${message.id}"
            } else {
                buildString {
                    append("sig:")
                    append(message.from)
                    append("|")
                    append(message.to)
                    append("|")
                    append(message.type)
                    append("|")
                    append(message.text)
                    append("|")
                    append(message.attachmentUrl)
                    append("|")
                    append(message.timestamp)
                    append("|")
                    append(message.replyToMessageId)
                    append("|")
                    append(message.forwardedFrom)
                }
            }
        }

        @JvmStatic
        fun messageSignatureFallback(message: ChatMessage): String {
            // Produces exactly the same output as messageSignature.
            return if (message.id > 0) {
                "id:${message.id}"
            } else {
                buildString {
                    append("sig:")
                    append(message.from)
                    append("|")
                    append(message.to)
                    append("|")
                    append(message.type)
                    append("|")
                    append(message.text)
                    append("|")
                    append(message.attachmentUrl)
                    append("|")
                    append(message.timestamp)
                    append("|")
                    append(message.replyToMessageId)
                    append("|")
                    append(message.forwardedFrom)
                }
            }
        }

        @JvmStatic
        fun normalizeQuery(value: String?): String {
            return if (value == null || value.isBlank()) {
                ""
            } else {
                // Strips a leading run of symbols and spaces before lower-casing, so "💬 Anna" and
                // "@@ Bob" match "anna" and "bob".
                val normalized = Pattern.compile("^[^\\p{L}\\p{N}]+\\s*").matcher(value).replaceAll("")
                normalized.trim().lowercase(Locale.ROOT)
            }
        }

        // Maps the server's delivery statuses onto read, delivered, pending or sent
        @JvmStatic
        fun normalizeStatus(value: String?): String {
            // Null and any unrecognised status both fall back to "sent".
            val normalized = value?.trim()?.lowercase(Locale.ROOT) ?: return "sent"
            return when (normalized) {
                "viewed", "seen", "read" -> "read"
                "received", "delivered" -> "delivered"
                "pending", "sending" -> "pending"
                else -> "sent"
            }
        }

        @JvmStatic
        fun cleanValue(str: String?): String {
            val obj = str?.let { it.trim() } ?: ""
            // The literal strings "null" and "undefined", in any case, are treated as missing
            // values.
            return if (obj.isBlank() ||
                obj.equals("null", true) ||
                obj.equals("undefined", true)
            ) "" else obj
        }

        @JvmStatic
        fun currentTimestamp(): String {
            // A new formatter is created on every call, because SimpleDateFormat is not
            // thread-safe. Output uses the device locale, for example "05.03.2024 14:07".
            return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date())
        }

        // Lower-cased variants of a chat name, with and without the leading chat emoji
        @JvmStatic
        fun buildSearchVariants(value: String?): List<String> {
            if (value == null || value.isBlank()) {
                return emptyList()
            }
            val trimmed = value.trim()
            if (trimmed.isBlank()) {
                return emptyList()
            }

            val withoutEmoji = Pattern.compile("^💬\\s*").matcher(trimmed).replaceAll("")
            // Any remaining run of leading non-letter, non-digit characters is stripped too, along
            // with the spaces after it.
            val withoutSymbols = Pattern.compile("^[^\\p{L}\\p{N}]+\\s*")
                .matcher(withoutEmoji)
                .replaceAll("")
            val trimmedInner = withoutSymbols.trim()

            // Insertion order is kept and duplicates are dropped. "💬 Anna" gives ["💬 anna",
            // "anna"], and "Anna" gives ["anna", "💬 anna"].
            return LinkedHashSet(
                listOf(
                    trimmed,
                    trimmedInner,
                    "💬 $trimmedInner"
                )
                    .map { it.trim().lowercase(Locale.ROOT) }
                    .filter { !it.isBlank() }
            ).toList()
        }
    }
}
