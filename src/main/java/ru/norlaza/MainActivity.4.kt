package ru.norlaza

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import io.socket.client.IO
import io.socket.client.Socket
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.BaseActivity
import unnamed.CommitRunnable
import unnamed.DispatchRunnable
import unnamed.IntentExtras
import unnamed.LayoutUtils
import unnamed.MessageListAdapter
import unnamed.PermissionLauncher
import unnamed.ProgressTicker
import unnamed.RefreshCallback
import unnamed.SocketEventListener

class MainActivity : BaseActivity() {

    lateinit var socket: Socket
    lateinit var authError: TextView
    var pendingCallId: Int = 0
    var callPeerName: String? = null
    lateinit var authLayout: LinearLayout
    lateinit var attachButton: ImageButton
    var callId: Int = 0
    var callConnectedTime: Long = 0L
    var filterEnabled: Boolean = false
    lateinit var chatTitle: TextView
    var callOverlay: LinearLayout? = null
    lateinit var loginInput: EditText
    lateinit var passwordInput: EditText
    var mediaRecorder: MediaRecorder? = null
    var recordingFile: File? = null
    var isRecording: Boolean = false
    var recordStartTime: Long = 0L
    lateinit var chatLayout: LinearLayout
    var recordingDuration: Long = 0L
    var recordingLocked: Boolean = false
    lateinit var loginButton: Button
    lateinit var sendButton: ImageButton
    var loadedMessageCount = 26
    var mediaPlayer: MediaPlayer? = null
    var currentPlayingPath: Int? = null
    lateinit var mediaPreviewContainer: LinearLayout
    lateinit var voiceButton: ImageButton
    lateinit var mediaPreviewEmoji: TextView
    lateinit var emojiButton: ImageButton
    lateinit var searchButton: ImageButton
    lateinit var searchPanel: LinearLayout
    lateinit var registerButton: Button
    var isChatOpen: Boolean = false
    lateinit var messageInput: EditText
    lateinit var addContactsCodeInput: EditText
    var activePopup: PopupWindow? = null
    lateinit var messagesRecycler: RecyclerView
    lateinit var searchInput: EditText
    var isEditingMessage: Boolean = false
    lateinit var profileNameInput: EditText
    var draftText: String? = null
    lateinit var mediaPreviewThumb: ShapeableImageView
    var isSearchOpen: Boolean = false
    lateinit var replyPanel: LinearLayout
    var pendingCallerName: String? = null
    var callHandler2: ProgressTicker? = null
    lateinit var typingIndicator: TextView
    var pendingCallerDisplay: String? = null
    var pendingAcceptedCaller: String? = null
    val pendingShares = ArrayList<Uri>()
    val messageAdapter: MessageListAdapter
    var currentUsername: String = ""
    var selectedChatUser: String = ""
    var contacts: List<ChatUser> = emptyList()
    var pendingCallType: String? = null
    var callStatusText: String? = null
    var messages: List<ChatMessage> = emptyList()
    val dialogCache = LinkedHashMap<String, MutableMap<Any?, Any?>>()
    val popupBounds = Rect()
    val callHandler = Handler(Looper.getMainLooper())
    var searchQuery2: String = ""
    val mediaHandler = Handler(Looper.getMainLooper())
    val playbackProgressRunnable: ProgressTicker
    val permissionLauncher: PermissionLauncher

    /**
     * Entries are keyed by buildChatKey(key), not by the raw key.
     */
    fun ensureDialogCache(key: String): MutableMap<Any?, Any?> =
        dialogCache.getOrPut(buildChatKey(key)) { LinkedHashMap() }

    // ── Call UI ──────────────────────────────────────────────────────

    fun resetCallState() {
        callPeerName = null
        callId = 0
        callConnectedTime = 0L
        // Status text is reset so the next call starts from the connecting text.
        callStatusText = "Соединение..."
        // The pending ticker is removed before the reference is dropped, otherwise it would keep
        // running after reset.
        callHandler2?.let { callHandler.removeCallbacks(it) }
        callHandler2 = null
        applyMediaType("audio")
        callOverlay?.visibility = View.GONE
    }

    fun parseUsers(arg: Any?) {
        // Accepts a bare array or a wrapped object. Any other payload is ignored and the list is
        // left unchanged.
        val arr: JSONArray = when (arg) {
            is JSONArray -> arg
            is JSONObject -> unwrapPayload(arg) as? JSONArray
            else -> null
        } ?: return

        val users = ArrayList<ChatUser>()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val username = obj.optString("username", "")
            // Blank usernames and the signed-in user are skipped; the self-match ignores case.
            if (username.isBlank() || username.equals(currentUsername, true)) continue
            // display_name wins over displayName, and both fall back to username. A name that is
            // blank after normalizeText also falls back to username.
            val displayname = normalizeText(obj.optString("display_name", obj.optString("displayName", username)))
            users += ChatUser(
                username,
                if (displayname.isBlank()) username else displayname,
                obj.optString("status", ""),
                normalizeText(obj.optString("status_text", obj.optString("statusText", ""))),
                normalizeText(obj.optString("about", "")),
                normalizeText(obj.optString("avatar_url", obj.optString("avatarUrl", ""))),
                obj.optString("last_seen", obj.optString("lastSeen", "")),
                0
            )
        }
        // Parsing runs on the calling thread; only the finished list is handed to the UI thread.
        runOnUiThread(DispatchRunnable(users, 16, this))
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A touch outside the open popup closes it
        if (event.actionMasked == MotionEvent.ACTION_DOWN && activePopup != null) {
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            if (!popupBounds.contains(x, y)) {
                activePopup?.dismiss()
                hideAddContacts()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun refreshMessageList(forceScrollToBottom: Boolean, preserveScroll: Boolean, afterRender: (() -> Unit)?) {
        val layoutManager = messagesRecycler.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
        // firstVisiblePos falls back to NO_POSITION when the layout manager is not a
        // LinearLayoutManager. getOrNull then yields null, so no anchor key is captured.
        val firstVisiblePos = layoutManager?.O0(0, layoutManager.v(), false)?.let { LayoutUtils.G(it) } ?: RecyclerView.NO_POSITION
        val firstVisibleBeforeKey = (messageAdapter.messageList.currentList.getOrNull(firstVisiblePos) as ChatMessage?)?.let { messageKey(it) }
        // The anchor key and its top offset are read before the list changes, because
        // RefreshCallback needs the old position to restore scroll after the diff commits.
        val topOffset = layoutManager?.q(firstVisiblePos)?.top ?: 0

        val filteredSource = if (filterEnabled) {
            val query = searchQuery2.trim().lowercase(Locale.ROOT)
            if (query.isBlank()) messages else messages.filter { it.text.lowercase(Locale.ROOT).contains(query) }
        } else {
            messages
        }

        // The clamp is written back, so the count never exceeds what the source held at this
        // refresh. With 26 loaded and a filter matching 10, the count stays at 10 afterwards.
        val safeLoadedCount = minOf(loadedMessageCount, filteredSource.size)
        loadedMessageCount = safeLoadedCount

        // takeLast keeps the tail of the source, so a smaller count drops entries from the front.
        val visibleMessages = if (safeLoadedCount > 0) filteredSource.takeLast(safeLoadedCount) else emptyList()

        // An unchanged list skips submitList, but afterRender and the forced scroll still run, so
        // callers get the same side effects either way.
        if (visibleMessages == messageAdapter.messageList.currentList.toList()) {
            afterRender?.invoke()
            if (forceScrollToBottom) {
                scrollToBottom()
                clearUnreadCount()
            }
            return
        }

        val submit = RefreshCallback(afterRender, forceScrollToBottom, this, preserveScroll, firstVisibleBeforeKey, layoutManager, topOffset)

        messageAdapter.messageList.submitList(visibleMessages.toList(), CommitRunnable(15, submit))
    }

    fun connectSocket() {
        val options = IO.Options().apply {
            reconnection = true
            // Reconnects indefinitely with a 1 s delay. WebSocket is tried before polling.
            reconnectionAttempts = Int.MAX_VALUE
            reconnectionDelay = 1000
            transports = arrayOf("websocket", "polling")
        }
        socket = IO.socket("https://messenger.example", options)
        socket.on(Socket.EVENT_CONNECT,                  SocketEventListener(this, 0))
        // One listener instance handles all four message event names, so they share a single
        // handler.
        val messageListener = SocketEventListener(this, 11)
        socket.on("receive_message",                     messageListener)
        socket.on("message",                             messageListener)
        socket.on("new_message",                         messageListener)
        socket.on("chat_message",                        messageListener)
        socket.on("incoming_call",                       SocketEventListener(this, 16))
        socket.on("call_accepted",                       SocketEventListener(this, 17))
        socket.on("webrtc_signal",                       SocketEventListener(this, 18))
        socket.on("call_declined",                       SocketEventListener(this, 19))
        socket.on("call_timeout",                        SocketEventListener(this, 20))
        socket.on("call_cancelled",                      SocketEventListener(this, 21))
        socket.on("call_ended",                          SocketEventListener(this, 22))
        socket.on("call_log_saved",                      SocketEventListener(this, 23))
        socket.on("contacts_updated",                    SocketEventListener(this, 1))
        socket.on("message_status_update",               SocketEventListener(this, 2))
        socket.on("typing_start",                        SocketEventListener(this, 3))
        socket.on("typing_stop",                         SocketEventListener(this, 4))
        socket.on("user_typing",                         SocketEventListener(this, 5))
        socket.on("user_stop_typing",                    SocketEventListener(this, 6))
        socket.on("message_deleted_for_me",              SocketEventListener(this, 7))
        socket.on("message_deleted_all",                 SocketEventListener(this, 8))
        socket.on("message_edited",                      SocketEventListener(this, 9))
        socket.on("message_reaction_updated",            SocketEventListener(this, 10))
        socket.on("user_profile_update",                 SocketEventListener(this, 12))
        socket.on("user_status_update",                  SocketEventListener(this, 13))
        socket.on("users_list",                          SocketEventListener(this, 14))
        socket.on("force_logout",                        SocketEventListener(this, 15))
    }

    fun stopRecording(send: Boolean, cancelled: Boolean) {
        // The flag is cleared first, so a repeated call returns here instead of stopping the
        // recorder twice.
        if (!isRecording) return
        isRecording = false
        setRecordingIndicator(false)
        try {
            try {
                mediaRecorder?.apply {
                    stop()
                    release()
                }
                mediaRecorder = null
                // Duration is measured after stop. Sending needs more than 1000 ms; a shorter
                // recording falls to the else branch and its file is deleted, even when send is
                // true.
                val duration = System.currentTimeMillis() - recordStartTime
                recordingDuration = duration
                when {
                    send && duration > 1000L -> uploadVoiceMessage(recordingFile!!)
                    cancelled -> {
                        runCatching { recordingFile?.delete() }
                        showToast("Запись отменена")
                    }
                    else -> {
                        runCatching { recordingFile?.delete() }
                        showToast("Слишком короткое сообщение")
                    }
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Recording stop failed", e)
                mediaRecorder?.release()
                mediaRecorder = null
            }
        } finally {
            // The lock is cleared on every path past the guard, including a failed stop.
            recordingLocked = false
        }
    }

    fun handleIncomingIntent(intent: Intent?) {
        intent ?: return

        val action = intent.action
        if (action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE) {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)?.trim()?.takeIf { it.isNotBlank() }
            val sharedUris = ArrayList<Uri>()
            if (action == Intent.ACTION_SEND) {
                // SDK 33 and later use the typed extras getter; older versions use the deprecated
                // untyped one.
                val uri = if (Build.VERSION.SDK_INT >= 33) {
                    IntentExtras.getStreamUri(intent) as Uri?
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                }
                if (uri != null) sharedUris += uri
            } else {
                val uris: Collection<Uri>? = if (Build.VERSION.SDK_INT >= 33) {
                    @Suppress("UNCHECKED_CAST")
                    IntentExtras.getStreamUris(intent) as Collection<Uri>?
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                }
                if (!uris.isNullOrEmpty()) sharedUris += uris
            }

            if (!sharedText.isNullOrBlank() || sharedUris.isNotEmpty()) {
                if (!sharedText.isNullOrBlank()) draftText = sharedText
                // A URI that is already pending is not queued twice.
                sharedUris.forEach { uri ->
                    if (uri !in pendingShares) pendingShares += uri
                }
                sendPendingShares()
                if (selectedChatUser.isBlank()) showToast("Выберите чат для пересылки")
            }
            // Share intents always return here and never reach the call or open-chat handling
            // below.
            return
        }

        // An "action" extra takes priority over the intent's own action.
        val openAction = intent.getStringExtra("action") ?: intent.action

        if (openAction == "ru.norlaza.call.SHOW_IN_CALL_PANEL") {
            val from = intent.getStringExtra("from")?.takeIf { it.isNotBlank() }
            val type = intent.getStringExtra("call_type")?.takeIf { it.isNotBlank() } ?: "audio"
            val id = intent.getIntExtra("call_id", 0)
            val startedAt = intent.getLongExtra("call_started_at", 0L)

            if (from != null) {
                showCallOverlay(from, type, id, startedAt)
            }
        }

        if (openAction == "ru.norlaza.call.ACCEPT") {
            val from = intent.getStringExtra("from")
            if (from != null) {
                val display = intent.getStringExtra("from_display")
                    ?.takeIf { it.isNotBlank() } ?: from
                // call_id may arrive as a String or an Int extra. The String form is tried first,
                // and a non-numeric string falls back to the Int extra, default 0.
                val id = intent.getStringExtra("call_id")?.toIntOrNull()
                    ?: intent.getIntExtra("call_id", 0)
                val type = intent.getStringExtra("call_type") ?: "audio"

                // The service is stopped and notification 999 cancelled before the login check, so
                // both go away even when accepting is deferred.
                stopService(Intent(this, IncomingCallForegroundService::class.java))
                val nm = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(999)

                // Not signed in yet: keep the call to accept it after login
                if (currentUsername.isBlank()) {
                    // Only this deferred path sets pendingAcceptedCaller, so an accept can be
                    // completed after login.
                    pendingCallerName = from
                    pendingCallerDisplay = display
                    pendingAcceptedCaller = from
                    pendingCallId = id
                    pendingCallType = type
                    return
                }

                pendingCallerName = from
                pendingCallerDisplay = display
                if (!selectPendingUser(contacts)) {
                    loadUserContacts()
                }
                // The call is accepted at once, even while contacts are still being reloaded.
                acceptCall(from, type, id, false)
                return
            }
        } else {
            val openChatName = intent.getStringExtra("from")
            val openChatDisplay = intent.getStringExtra("from_display")?.takeIf { it.isNotBlank() }
            val chatName = openChatName?.takeIf { it.isNotBlank() } ?: openChatDisplay
            if (chatName != null) {
                pendingCallerName = chatName
                pendingCallerDisplay = openChatDisplay
                // The chat name is stored before this return, so it can still be opened after
                // sign-in.
                if (currentUsername.isBlank()) return
                if (!selectPendingUser(contacts)) {
                    loadUserContacts()
                }
            }
        }
    }

    fun stopPlayback() {
        // The progress callback is removed before the player is released, so it cannot run against
        // a released player.
        mediaHandler.removeCallbacks(playbackProgressRunnable)
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.stop()
            }
            player.release()
        }
        mediaPlayer = null
        currentPlayingPath = null
        messageAdapter.updateUploadProgress(null, 0)
    }
}
