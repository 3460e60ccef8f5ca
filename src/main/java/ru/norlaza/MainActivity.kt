package ru.norlaza

import android.graphics.Color
import android.graphics.Rect
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import io.socket.client.Socket
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Call
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.ActivityCallback
import unnamed.BaseActivity
import unnamed.ChatUserAdapter
import unnamed.ClientFactory
import unnamed.MainActionRunner
import unnamed.MainActivityAction
import unnamed.MainActivityCallback
import unnamed.MainActivityListener
import unnamed.MainActivityRunnable
import unnamed.MediaLoader
import unnamed.MessageListAdapter
import unnamed.MessageMenuContinuation
import unnamed.PeerConnectionWrapper
import unnamed.ProgressTicker
import unnamed.ResultContract
import unnamed.ResultLauncher
import unnamed.UploadDialog
import unnamed.UriUtils

class MainActivity : BaseActivity() {
    companion object {
        val REACTIONS = listOf("👍", "❤️", "🔥", "😂", "😮", "😢")

        /**
         * Blank manufacturer or model parts are dropped before joining, and a fully blank name
         * falls back to a generic label; a blank release shows as "Android ?".
         */
        fun deviceInfo(): JSONObject {
            val manufacturer = Build.MANUFACTURER?.trim() ?: ""
            val model = Build.MODEL?.trim() ?: ""
            val release = Build.VERSION.RELEASE?.trim() ?: ""
            val raw = listOf(manufacturer, model)
                .filter { !it.isBlank() }
                .joinToString(" ")
            val name = raw.ifBlank { "Android устройство" }
            val platform = "Android ${release.ifBlank { "?" }}"
            return JSONObject().apply {
                put("platform", "android")
                put("name", "$name ($platform)")
            }
        }

        /**
         * Voice is checked first; a file message shows its caption if it has one, else the
         * attachment name, else a generic label.
         */
        fun messagePreview(message: ChatMessage): String {
            return when {
                message.type == "voice" -> "Голосовое сообщение"
                message.type == "file" && message.text.isNotBlank() -> message.text
                message.type == "file" -> message.attachmentName.ifBlank { "Вложение" }
                else -> sanitizeText(message.text).ifBlank { "Сообщение" }
            }
        }

        /**
         * Precedence: the "attachments" array in json, then in baseJson, then a single
         * "attachment" object from either, then baseJson itself for voice or file messages that
         * carry a top-level "url". Returns an empty list when none yields a parsable attachment.
         */
        fun parseAttachments(json: JSONObject, baseJson: JSONObject?, type: String): List<ChatAttachment> {
            val jsonArray = when {
                // If json has the key, baseJson's array is not consulted even when json's value is
                // not an array.
                json.has("attachments") -> json.optJSONArray("attachments")
                baseJson?.has("attachments") == true -> baseJson.optJSONArray("attachments")
                else -> null
            }
            val items = ArrayList<ChatAttachment>()
            if (jsonArray != null) {
                for (index in 0 until jsonArray.length()) {
                    jsonArray.optJSONObject(index)?.let { objectItem ->
                        parseAttachment(objectItem)?.let { items.add(it) }
                    }
                }
            }
            // A non-empty array result wins, so a single "attachment" object is ignored whenever
            // the array produced anything.
            if (items.isNotEmpty()) return items
            val attachmentJson = when {
                json.optJSONObject("attachment") != null -> json.optJSONObject("attachment")
                baseJson?.optJSONObject("attachment") != null -> baseJson.optJSONObject("attachment")
                (type == "voice" || type == "file") && baseJson?.optString("url").orEmpty().isNotBlank() -> baseJson
                else -> null
            }
            return attachmentJson?.let { parseAttachment(it)?.let { attachment -> listOf(attachment) } } ?: emptyList()
        }

        /**
         * Accepts a JSONObject or a string holding one; anything else, including malformed JSON,
         * gives an empty map. Entries keep the key order of the source.
         */
        fun parseReactions(value: Any?): Map<String, Int> {
            val json = when (value) {
                is JSONObject -> value
                is String -> {
                    val text = value.trim()
                    if (text.startsWith("{")) {
                        try {
                            JSONObject(text)
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                }
                else -> null
            } ?: return emptyMap()
            val result = linkedMapOf<String, Int>()
            val keys = json.keys()
            while (keys.hasNext()) {
                // Keys are trimmed and the count is looked up under the trimmed key; blank keys
                // are skipped.
                val key = keys.next().orEmpty().trim()
                if (key.isBlank()) continue
                val count = json.optInt(key, 0)
                // Zero, negative and non-numeric counts are dropped, so the map only holds
                // reactions that are actually present.
                if (count > 0) {
                    result[key] = count
                }
            }
            return result
        }

        /**
         * Returns epoch milliseconds, or 0 when the text is blank or matches no format; formatDate
         * treats 0 or less as unparseable and shows the raw text instead. A numeric 1700000000 is
         * read as seconds and becomes 1700000000000 ms.
         */
        fun parseTimestamp(value: String): Long {
            val text = value.trim()
            if (!text.isBlank()) {
                text.toLongOrNull()?.let { number ->
                    // Numbers below 1e10 are taken as seconds, larger ones as milliseconds.
                    return if (number < 10_000_000_000L) number * 1000L else number
                }
                // Order matters: DateFormat.parse(String) need not consume the whole text, so the
                // first pattern that matches a prefix wins and later patterns are only reached
                // when earlier ones throw.
                val formats = listOf(
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    "dd.MM.yyyy HH:mm"
                )
                for (format in formats) {
                    try {
                        val parser: DateFormat = SimpleDateFormat(format, Locale.US)
                        parser.isLenient = false
                        // Only the pattern with a literal 'Z' is pinned to UTC; the XXX patterns
                        // read the offset from the text, and the rest use the device time zone.
                        if (format.contains("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
                        val date = parser.parse(text)
                        if (date != null) return date.time
                    } catch (e: Exception) {
                    }
                }
            }
            return 0L
        }

        /**
         * Falls back to the primary attachment when the list is empty, and drops entries whose
         * normalized URL is blank, so every returned item has a usable URL.
         */
        fun getValidAttachments(message: ChatMessage): ArrayList<ChatAttachment> {
            val all = message.primaryAttachment()?.let { listOf(it) } ?: emptyList()
            val rawList = message.attachments.ifEmpty { all }
            return rawList.filter { UriUtils.normalizeUrl(it.url).isNotBlank() }.toCollection(ArrayList())
        }

        /**
         * Returns the message unchanged outside selection mode, and null, after a toast, when no
         * attachment remains to act on.
         */
        fun filterSelectedAttachments(selectionMode: Boolean, message: ChatMessage, activity: MainActivity): ChatMessage? {
            if (!selectionMode) return message
            val normalizedUrls = activity.selectedAttachmentUrls
            val selectedChatKey = messageChatKey(message)
            // The selection only applies when it was made in this message's chat; otherwise the
            // whole message is used.
            val activeMessage = if (activity.attachmentSelectionChatKey == selectedChatKey && normalizedUrls.isNotEmpty()) {
                val filtered = getValidAttachments(message).filter { UriUtils.normalizeUrl(it.url) in normalizedUrls }
                if (filtered.isNotEmpty()) {
                    // The first selected attachment becomes the primary one, so the
                    // single-attachment fields stay consistent with the filtered list.
                    val primary = filtered.first()
                    message.copy(
                        attachmentUrl = primary.url,
                        attachmentName = primary.fileName,
                        attachmentMime = primary.mimeType,
                        attachmentDuration = primary.durationSec,
                        text = if (message.type == "file" && message.text.isBlank() && filtered.size > 1) "${filtered.size} files" else message.text,
                        attachments = filtered
                    )
                } else {
                    message
                }
            } else {
                message
            }
            if (activeMessage.attachments.isEmpty()) {
                activity.showToast("Выберите хотя бы один файл")
                return null
            }
            return activeMessage
        }

        fun toAbsoluteUrl(path: String): String {
            val value = path.trim()
            if (value.isBlank() || value.equals("null", ignoreCase = true) || value.equals("undefined", ignoreCase = true)) return ""
            // Any value starting with "http" is kept as is, which covers both http and https.
            if (value.startsWith("http")) return value
            return "${"https://messenger.example".removeSuffix("/")}${if (value.startsWith("/")) value else "/$value"}"
        }

        /**
         * Negative sizes are clamped to 0. Below 10 MB one decimal is shown, from 10 MB whole
         * numbers: 5,242,880 bytes gives "5.0 MB", 15,728,640 gives "15 MB".
         */
        fun formatFileSize(bytes: Long): String {
            val mb = bytes.coerceAtLeast(0L).toDouble() / (1024.0 * 1024.0)
            return if (mb >= 10) {
                String.format(Locale.US, "%.0f MB", mb)
            } else {
                String.format(Locale.US, "%.1f MB", mb)
            }
        }

        fun formatDate(raw: String): String {
            val text = sanitizeText(raw)
            if (text.isBlank()) return "неизвестно"
            val timestamp = parseTimestamp(text)
            if (timestamp <= 0L) return text
            return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(timestamp))
        }

        /**
         * String.hashCode is fixed by the Java spec, so a given name gets the same colour on every
         * run and device.
         */
        fun colorForName(name: String): Int {
            val colors = listOf("#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#FF9800", "#FF5722")
            val index = kotlin.math.abs(name.hashCode()) % colors.size
            return Color.parseColor(colors[index])
        }

        /**
         * Ties keep aStatus, so merging equal ranks never replaces the first value.
         */
        fun maxStatus(aStatus: String, bStatus: String): String {
            val a = normalizeStatus(aStatus)
            val b = normalizeStatus(bStatus)
            return if (statusRank(a) >= statusRank(b)) a else b
        }

        // Higher rank means the message got further in delivery; unknown statuses count as "sent".
        fun statusRank(status: String): Int {
            return when (status) {
                "read" -> 3
                "delivered" -> 2
                "sent" -> 1
                "pending" -> 0
                else -> 1
            }
        }

        /**
         * Matches only the exact placeholder text on a plain message without an attachment, so a
         * user message with the same text plus a file is not treated as deleted.
         */
        fun isDeletedMessage(message: ChatMessage): Boolean {
            return message.type == "message" &&
                message.text == "[Сообщение удалено]" &&
                message.attachmentUrl.isBlank()
        }

    }

    val httpClient by lazy(ClientFactory(2))
    var socket: Socket? = null
    var authContainer: LinearLayout? = null
    var chatListContainer: LinearLayout? = null
    var chatContainer: LinearLayout? = null
    var profileContainer: LinearLayout? = null
    var authTitleText: TextView? = null
    var authErrorText: TextView? = null
    var authSwitchText: TextView? = null
    var chatListTitleText: TextView? = null
    var chatListEmptyText: TextView? = null
    var connectionStatusText: TextView? = null
    var authDivider: View? = null
    var loginInput: EditText? = null
    var passwordInput: EditText? = null
    var displayNameInput: EditText? = null
    var usernameInput: EditText? = null
    var userSearchInput: EditText? = null
    var searchContainer: LinearLayout? = null
    var searchResultText: TextView? = null
    var searchEmptyText: TextView? = null
    var searchButton: ImageButton? = null
    var authButton: Button? = null
    var toggleAuthModeButton: Button? = null
    var logoutButton: Button? = null
    var profileButton: ImageButton? = null
    var addContactButton: ImageButton? = null
    var chatBackButton: ImageButton? = null
    var callButton: ImageButton? = null
    var videoCallButton: ImageButton? = null
    var chatMenuButton: ImageButton? = null
    var composerContainer: LinearLayout? = null
    var messageInput: EditText? = null
    var sendButton: ImageButton? = null
    var attachButton: ImageButton? = null
    var chatListRecycler: RecyclerView? = null
    var messagesRecycler: RecyclerView? = null
    var chatTitleText: TextView? = null
    var chatHeader: LinearLayout? = null
    var chatSubtitleText: TextView? = null
    var chatHeaderDivider: View? = null
    var chatOverlayView: View? = null
    var chatAvatarImage: ShapeableImageView? = null
    var chatAvatarPlaceholder: TextView? = null
    var myAvatarImage: ShapeableImageView? = null
    var myAvatarPlaceholder: TextView? = null
    var replyPreviewContainer: LinearLayout? = null
    var replyCancelButton: ImageButton? = null
    var profileAvatarImage: ShapeableImageView? = null
    var profileNameText: TextView? = null
    var profileUsernameText: TextView? = null
    var profileAboutText: TextView? = null
    var profileLastSeenText: TextView? = null
    var profileStatusText: TextView? = null
    var profileDevicesText: TextView? = null
    var profileInfoText: TextView? = null
    var myProfileContainer: LinearLayout? = null
    var myProfileBackButton: ImageButton? = null
    var myProfileAvatarImage: ShapeableImageView? = null
    var myProfileAvatarPlaceholder: TextView? = null
    var myProfileAvatarButton: Button? = null
    var myProfileBannerButton: Button? = null
    var myProfileDisplayNameInput: EditText? = null
    var myProfileUsernameInput: EditText? = null
    var myProfileAboutInput: EditText? = null
    var myProfileEmailInput: EditText? = null
    var myProfilePasswordInput: EditText? = null
    var myProfileNewPasswordInput: EditText? = null
    var myProfileErrorText: TextView? = null
    var myProfileDevicesHintText: TextView? = null
    var myProfileDevicesContainer: LinearLayout? = null
    var myProfileSaveButton: Button? = null
    var myProfileClearAboutButton: Button? = null
    var myProfileClearBannerButton: Button? = null
    var addContactsContainer: LinearLayout? = null
    var addContactsBackButton: ImageButton? = null
    var addContactsSearchInput: EditText? = null
    var addContactsSearchButton: Button? = null
    var addContactsResultText: TextView? = null
    var addContactsCodeContainer: LinearLayout? = null
    var addContactsCodeText: TextView? = null
    var addContactsCopyCodeButton: ImageButton? = null
    var addContactsShareCodeButton: Button? = null
    var addContactsApplyCodeButton: Button? = null
    var addContactsCode: String = ""
    var addContactsResultAvatar: ShapeableImageView? = null
    var addContactsResultNameText: TextView? = null
    var messageSearchInput: EditText? = null
    var contactCodeInput: EditText? = null
    var deviceNameInput: EditText? = null
    var verificationCodeInput: EditText? = null
    var attachmentCaptionInput: EditText? = null
    var lastSearchQuery: String? = null
    val messages = ArrayList<ChatMessage>()
    var lastMessagesLoadTime: Long = 0L
    val chatListAdapter = ChatUserAdapter(MainActivityCallback(this, 2))
    val messageAdapter = MessageListAdapter(
        MainActivityAction(this, 10),
        MainActivityCallback(this, 3),
        MainActivityCallback(this, 4),
        MainActionRunner(0, this),
        MessageMenuContinuation(1, this)
    )
    var chatLoading: Boolean = false
    var currentUserId: String? = null
    var currentUsername: String = ""
    var selectedChatUser: String = ""
    var chatUsers: List<ChatUser> = emptyList()
    var authToken: String? = null
    var lastMessagesSnapshot: String? = null
    var activeChatKey: String? = null
    var lastLoadedUnreadCount: Int = 0
    var attachmentType: String = "audio"
    var callPeerUsername: String? = null
    var callType: String = "audio"
    var callId: Int = 0
    var callStartMillis: Long = 0L
    var callStatusText: String = "Соединение..."
    var callOverlay: LinearLayout? = null
    var callTitleText: TextView? = null
    var callStatusLabel: TextView? = null
    var callAvatarImage: ImageView? = null
    var callVideoContainer: LinearLayout? = null
    var localRenderer: SurfaceViewRenderer? = null
    var remoteRenderer: SurfaceViewRenderer? = null
    var renderersInitialized: Boolean = false
    var callEndButton: ImageButton? = null
    var callActionsContainer: LinearLayout? = null
    val preferencesProvider by lazy(MainActivityAction(this, 11))
    val stableIdsProvider by lazy(MainActivityAction(this, 12))
    val settingsProvider by lazy(MainActivityAction(this, 13))
    val sendProvider by lazy(MainActivityAction(this, 0))
    var foundUsers: List<ChatUser> = emptyList()
    var unreadCount: Int = 0
    var messageSearchIndex: Int = 0
    val onlineUsers = LinkedHashSet<String>()
    val typingUsers = LinkedHashSet<String>()
    val unreadCounts = LinkedHashMap<String, Int>()
    val lastSeenTimes = LinkedHashMap<String, String>()
    val draftTexts = LinkedHashMap<String, String>()
    val expandedMessageIds = LinkedHashSet<String>()
    var attachmentSelectionMode: Boolean = false
    val messageReactions = LinkedHashMap<String, Map<String, Int>>()
    var attachmentSelectionChatKey: String? = null
    val selectedAttachmentUrls = LinkedHashSet<String>()
    var messagePopup: PopupWindow? = null
    val popupBounds = Rect()
    var keyboardVisible: Boolean = false
    var emojiPanelVisible: Boolean = false
    /**
     * Every Handler here is bound to the main looper, so the posted runnables run on the UI thread
     * and may touch views directly.
     */
    val pollHandler = Handler(Looper.getMainLooper())
    val pollRunnable = MainActivityRunnable(this, 3)
    val typingHandler = Handler(Looper.getMainLooper())
    val typingRunnable = MainActivityRunnable(this, 6)
    val reconnectHandler = Handler(Looper.getMainLooper())
    var peerConnection: PeerConnectionWrapper? = null
    var callMuted: Boolean = false
    var speakerOn: Boolean = false
    var lastTypingSentAt: Long = 0L
    val callTimeoutHandler = Handler(Looper.getMainLooper())
    var mediaLoader: MediaLoader? = null
    var callTimeoutTask: ProgressTicker? = null
    /**
     * Linked maps and sets keep insertion order, so iteration follows the order in which entries
     * were added.
     */
    val pendingUploads = LinkedHashMap<String, Any>()
    var replyTargetMessage: ChatMessage? = null
    var highlightedPosition: Int = 0
    var profileUsername: String = ""
    var currentProfileUser: ChatUser? = null
    var profileAbout: String = ""
    var dialogInput: EditText? = null
    var profileSaving: Boolean = false
    var pendingAvatarPath: String = ""
    var uploadDialog: UploadDialog? = null
    var uploadProgressBar: ProgressBar? = null
    var uploadProgressText: TextView? = null
    var uploadThread: Thread? = null
    /**
     * Volatile so that a write on one thread, such as the upload thread, is seen by reads on
     * another without extra locking.
     */
    @Volatile
    var uploadCall: Call? = null
    /**
     * Atomic so the cancel flag can be set on one thread and polled on another without a race.
     */
    val uploadCancelled = AtomicBoolean(false)
    var mediaRecorder: MediaRecorder? = null
    var recordingFile: File? = null
    var isRecording: Boolean = false
    var recordingStartMillis: Long = 0L
    var recordingStopMillis: Long = 0L
    var recordingTouchStartX: Float = 0f
    var recordingCancelled: Boolean = false
    val recordingHandler = Handler(Looper.getMainLooper())
    val recordingTicker = ProgressTicker(this, 1)
    var mediaPlayer: MediaPlayer? = null
    var playingMessagePosition: Int? = null
    val downloadingUrls = LinkedHashSet<String>()
    val playbackHandler = Handler(Looper.getMainLooper())
    val playbackTicker = ProgressTicker(this, 0)
    val layoutChangeListener = MainActivityListener(this, 1)
    val scrollListener = MainActivityListener(this, 0)
    val permissionLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 1), ResultContract(1))
    val callPermissionLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 2), ResultContract(1))
    val pickAttachmentLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 3), ResultContract(0))
    val pickAvatarLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 4), ResultContract(0))
    val captureLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 5), ResultContract(5))
    val pickFileLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 6), ResultContract(3))
    val pickImageLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 7), ResultContract(3))
    val pickBannerLauncher: ResultLauncher = registerLauncher(ActivityCallback(this, 8), ResultContract(3))

}
