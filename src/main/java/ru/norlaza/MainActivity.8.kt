package ru.norlaza

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.a
import com.google.android.material.imageview.ShapeableImageView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.ActivityTask
import unnamed.BaseActivity
import unnamed.CallMedia
import unnamed.ChatUserAdapter
import unnamed.ComparatorAdapter
import unnamed.EglHolder
import unnamed.ImageSources
import unnamed.MessageListAdapter
import unnamed.MessageSortKey
import unnamed.UploadCallback2
import unnamed.ud
import unnamed.wm
import unnamed.xk0
import java.io.File
import java.util.Locale
import java.util.UUID

class MainActivity : BaseActivity() {

    private lateinit var attachmentPanel: LinearLayout
    private lateinit var callStatusText: TextView
    private var currentProfileUser: ChatUser? = null
    private lateinit var callTitleText: TextView
    private var callOverlay: LinearLayout? = null
    private lateinit var chatWith: TextView
    private lateinit var chatUserProfileStatus: TextView
    private var callAvatarImage: ImageView? = null
    private var callVideoContainer: LinearLayout? = null
    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null
    private lateinit var messageInput: EditText
    private var renderersInitialized = false
    private lateinit var emptyStateText: TextView
    private lateinit var composeInput: EditText
    private var audioRecordingStartedAt = 0L
    private lateinit var replyComposerText: TextView
    private lateinit var toggleAuthModeButton: Button
    private lateinit var loginButton: Button
    private lateinit var attachmentButton: ImageButton
    private lateinit var sendButton: ImageButton
    private lateinit var authModeTitle: TextView
    private lateinit var submitButton: Button
    private lateinit var usernameInput: EditText
    private var typingIndicatorShown = false
    private lateinit var passwordInput: EditText
    private var isLoginMode = false
    private lateinit var chatUserAvatar: ShapeableImageView
    private lateinit var chatAvatarPlaceholder: TextView
    private var autoScroll = false
    private lateinit var chatUserProfilePage: LinearLayout
    private var authToken = ""
    private lateinit var profileNameText: TextView
    private lateinit var profileAboutText: TextView
    private var replyTarget: ChatMessage? = null
    private val httpClientHolder: Lazy<OkHttpClient>
    private var messageSearchQuery = ""
    private val localMessages = ArrayList<ChatMessage>()
    private val chatListAdapter: ChatUserAdapter
    private val messageAdapter: MessageListAdapter
    private var currentUsername = ""
    private var selectedChatUser = ""
    private var chatUsers: List<ChatUser> = emptyList()
    private val chatPrefsHolder: Lazy<SharedPreferences>
    private var messages: List<ChatMessage> = emptyList()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun applyMediaType(mediaType: String) {
        // Nothing to do until the call overlay exists; video calls get a 104dp strip and audio
        // calls a 56dp one.
        val overlay = callOverlay ?: return
        val isVideo = mediaType == "video"
        val expectedHeightPx = if (isVideo) {
            this.dpToPx(104)  // height for video calls
        } else {
            this.dpToPx(56)  // height for audio calls
        }
        val layoutParams = overlay.layoutParams
        // The layout params are reassigned only when the height actually changes, so repeated
        // calls with the same media type don't request a relayout.
        if (layoutParams != null && layoutParams.height != expectedHeightPx) {
            layoutParams.height = expectedHeightPx
            overlay.layoutParams = layoutParams
        }
        callAvatarImage?.visibility = if (isVideo) View.GONE else View.VISIBLE
        callVideoContainer?.visibility = if (isVideo) View.VISIBLE else View.GONE
        // For audio calls both renderers are detached from CallMedia, so no frames go to the
        // hidden video container.
        if (!isVideo) {
            CallMedia.localVideo.renderer = null
            CallMedia.remoteVideo.renderer = null
            return
        }
        if (!CallMedia.initialized) {
            return
        }
        val local = localRenderer ?: return
        val remote = remoteRenderer ?: return
        // Each renderer is initialised once, on the shared EGL context. The local view is not
        // mirrored and the remote view is.
        if (!renderersInitialized) {
            val rootEgl = EglHolder.getEglBase().eglBaseContext
            local.init(rootEgl, null)
            local.setEnableHardwareScaler(true)
            local.setMirror(false)
            remote.init(rootEgl, null)
            remote.setEnableHardwareScaler(true)
            remote.setMirror(true)
            renderersInitialized = true
        }
        CallMedia.localVideo.renderer = local
        CallMedia.remoteVideo.renderer = remote
    }

    fun uploadVoiceMessage(file: File) {
        if (selectedChatUser.isBlank()) {
            runOnUiThread(ActivityTask(this, 0))
            return
        }
        // The stored value is divided by 1000 and anything under one second is sent as 1.0, e.g.
        // 2500 gives 2.5 and 400 gives 1.0.
        val durationSec = (audioRecordingStartedAt.toDouble() / 1000.0)
            .takeIf { it >= 1.0 }
            ?: 1.0
        // The random id goes to the upload callback together with the file and duration.
        val pendingId = UUID.randomUUID().toString()
        val mediaType = "audio/mp4".toMediaType()
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("to", selectedChatUser)
            .addFormDataPart("kind", "voice")
            .addFormDataPart("duration", durationSec.toString())
            .addFormDataPart("file", file.name, file.asRequestBody(mediaType))
            .build()
        val request = Request.Builder()
            .url("https://chat-service.example/api/upload")
            .header("Authorization", "Bearer " + authToken)
            .post(body)
            .build()
        httpClientHolder.value.newCall(request).enqueue(UploadCallback2(this, file, durationSec, pendingId))
    }

    fun applyMessageEdit(text: String, messageId: Int, edited: Boolean) {
        // Ids of zero or below are never applied.
        if (messageId <= 0) return
        var matched = false
        // Update reply target if it matches.
        val afterReply = replyTarget
        // The reply preview is patched even when the message is not in the loaded list.
        if (afterReply != null && afterReply.id == messageId) {
            // Update reply preview.
            val patched = afterReply.copy(
                text = text,
                edited = edited
            )
            replyTarget = patched
            replyComposerText.text = messagePreview(patched)
        }
        // Update main list.
        val updated = messages.map {
            if (it.id == messageId) {
                matched = true
                it.copy(
                    text = text,
                    edited = edited
                )
            } else it
        }
        // The list, cache and view change only when the id was found in the open chat.
        if (matched) {
            messages = updated
            cacheMessages(selectedChatUser, updated)
            refreshMessageList(false, true, null)
        }
    }

    fun handleMessageEvent(`object`: JSONObject) {
        // The fields may sit in a nested user object; otherwise they are read from the top level.
        val payload = extractUserObject(`object`) ?: `object`
        // The id is read from messageId, then message_id, then id. If none is present it is 0 and
        // the event is dropped.
        val messageId = payload.optInt("messageId", payload.optInt("message_id", payload.optInt("id", 0)))
        if (messageId <= 0) {
            return
        }
        val text = payload.optString("text", "")
        // A missing edited flag counts as edited.
        val edited = payload.optBoolean("edited", true)
        // With no type and no attachment fields this is a text-only edit, and the existing
        // attachments stay untouched.
        if (!payload.has("type") && !payload.has("attachment") && !payload.has("attachments")) {
            applyMessageEdit(text, messageId, edited)
            return
        }
        val eventType = payload.optString("type", "")
        var body = eventType
        var normalizedType: String? = body.trim()
        // A blank type becomes null, so the message keeps its current type.
        if (normalizedType.isBlank()) {
            normalizedType = null
        }
        val attachmentPayload = parseAttachments(payload, null, normalizedType ?: "message")
        val afterReply = replyTarget
        if (afterReply != null && afterReply.id == messageId) {
            val patched = afterReply.copy(
                text = text,
                edited = edited
            )
            replyTarget = patched
            replyComposerText.text = messagePreview(patched)
        }
        var matched = false
        val orElse = messages.mapTo(ArrayList(messages.size)) { message ->
            if (message.id != messageId) message
            else {
                matched = true
                val type = normalizedType ?: message.type
                val isPlainMessage = type == "message"
                // New attachments always win. A plain "message" with none sent loses its old
                // attachments, and any other type keeps them.
                val attachments = if (attachmentPayload.isNotEmpty()) {
                    attachmentPayload
                } else if (isPlainMessage) {
                    emptyList()
                } else {
                    message.attachments
                }
                val primaryAttachment = attachments.firstOrNull()
                // The single attachment fields mirror the first attachment. For a plain message
                // without attachments they are cleared to empty strings and 0.
                message.copy(
                    type = type,
                    text = text,
                    attachmentUrl = (primaryAttachment?.url) ?: if (isPlainMessage) "" else message.attachmentUrl,
                    attachmentName = (primaryAttachment?.fileName) ?: if (isPlainMessage) "" else message.attachmentName,
                    attachmentMimeType = (primaryAttachment?.mimeType) ?: if (isPlainMessage) "" else message.attachmentMimeType,
                    edited = edited,
                    attachmentDurationSec = (primaryAttachment?.durationSec) ?: if (isPlainMessage) 0 else message.attachmentDurationSec,
                    attachments = attachments
                )
            }
        }
        if (matched) {
            val deduped = deduplicateMessages(orElse)
            messages = deduped
            cacheMessages(selectedChatUser, deduped)
            refreshMessageList(false, true, null)
        }
    }

    fun saveMessageMetadata(messageId: Int, username: String, chatPeer: String, reactions: Map<String, Any>) {
        if (messageId <= 0) {
            return
        }
        val resolvedReactions = reactions
        // The chat is the other party when the current user is sender or peer (case-insensitive).
        // Otherwise the message must be in the open chat, or the reactions are dropped.
        val chatIdentity: String = when {
            username.equals(currentUsername, ignoreCase = true) && !chatPeer.isBlank() -> chatPeer
            chatPeer.equals(currentUsername, ignoreCase = true) && !username.isBlank() -> username
            this.messages.any { message ->
                message.id == messageId
            } -> selectedChatUser
            else -> ""
        }
        if (chatIdentity.isBlank()) {
            return
        }

        val chatMetadata = getOrCreateMap(chatIdentity)
        val messageIdKey = "id:$messageId"
        // An empty reaction map removes the entry for this message rather than storing an empty
        // one.
        if (resolvedReactions.isEmpty()) {
            chatMetadata.remove(messageIdKey)
        } else {
            // Reactions are stored as a copy under the key "id:<messageId>".
            chatMetadata[messageIdKey] = LinkedHashMap(resolvedReactions)
        }
        // The adapter is updated only when the reactions belong to the open chat.
        if (chatIdentity.equals(this.selectedChatUser, ignoreCase = true)) {
            messageAdapter.setReactions(chatMetadata)
        }
    }

    fun deduplicateMessages(filteredMessages: ArrayList<ChatMessage>): List<ChatMessage> {
        // Client ids of messages the server has already confirmed.
        val confirmedClientIds = filteredMessages.asSequence()
            .filter { it.id > 0 }
            .mapTo(HashSet()) { it.clientMessageId }

        val checked = LinkedHashMap<String, ChatMessage>()
        var i = 0
        while (i < filteredMessages.size) {
            val current = filteredMessages[i]
            i++

            // Local copies of confirmed messages are dropped.
            if (current.id <= 0 && !current.clientMessageId.isBlank() && confirmedClientIds.contains(current.clientMessageId)) {
                continue
            }
            var fileName = current.attachmentName.trim()
            if (fileName.isBlank()) {
                fileName = ""
            } else {
                try {
                    // Repair file names decoded with the wrong charset.
                    val candidate = String(fileName.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8).trim()
                    if (isMojibake(fileName) && !isMojibake(candidate) && !candidate.isBlank()) {
                        fileName = candidate
                    }
                } catch (_: Exception) {
                    // Keep the original name.
                }
            }
            val rebuilt = current.copy(attachmentName = fileName)
            // Messages sharing a client key collapse into one, and the later one in the input
            // wins.
            checked[clientKey(rebuilt)] = rebuilt
        }
        // Insertion order is not kept; the result is re-sorted by MessageSortKey.
        return checked.values.sortedWith(ComparatorAdapter(MessageSortKey(this)))
    }

    fun bindUserProfile(user: ChatUser) {
        var displayNameOrUsername = user.displayName
        if (displayNameOrUsername.isBlank()) {
            displayNameOrUsername = user.username
        }
        chatWith.text = displayNameOrUsername
        // The typing indicator overrides the presence line, and this path returns before the
        // avatar is updated.
        if (typingIndicatorShown && user.username.equals(selectedChatUser, ignoreCase = true)) {
            chatUserProfileStatus.text = "печатает..."
            chatUserProfileStatus.visibility = View.VISIBLE
            chatUserProfileStatus.setTextColor(
                this.getColor(R.color.status_online)
            )
            currentProfileUser = user
            return
        }
        val isOnline = user.status.equals("online", ignoreCase = true)
        val presence = normalizeText(user.statusText)
        // The presence text is appended only when present, e.g. "В сети • busy".
        val statusLine = "${if (isOnline) "В сети" else "Не в сети"}${if (presence.isBlank()) "" else " • $presence"}"
        chatUserProfileStatus.text = statusLine
        chatUserProfileStatus.visibility = View.VISIBLE
        val statusColorRes = if (isOnline) R.color.status_online else R.color.text_secondary
        chatUserProfileStatus.setTextColor(this.getColor(statusColorRes))
        // Handle avatar initial + background color.
        chatAvatarPlaceholder.text =
            displayNameOrUsername.take(1).uppercase(Locale.ROOT)
        chatAvatarPlaceholder.setBackgroundColor(
            this.colorForName(user.username)
        )
        val avatarUrl = toAbsoluteUrl(user.avatarUrl)
        // The image is shown only for a non-blank absolute URL; otherwise the initial on a colour
        // derived from the username is shown.
        if (!avatarUrl.isBlank()) {
            chatUserAvatar.visibility = View.VISIBLE
            chatAvatarPlaceholder.visibility = View.GONE
            val request = a.b(this).b(this)
                .m(ImageSources.fromUrl(this, avatarUrl))
                .d(wm.b)
                .o()
                .r(ud(), xk0(dpToPx(8)))
                .e(android.R.drawable.ic_menu_report_image)
            request.y(chatUserAvatar)
        } else {
            chatUserAvatar.visibility = View.GONE
            chatAvatarPlaceholder.visibility = View.VISIBLE
        }

        currentProfileUser = user
        // The open profile page is refreshed only when it is visible and shows this same user.
        if (chatUserProfilePage.visibility == View.VISIBLE && user.username.equals(selectedChatUser, ignoreCase = true)) {
            showUserProfile(user)
        }
    }

    fun restoreLastChat() {
        val prefs = getSharedPreferences("ru.norlaza.prefs", MODE_PRIVATE)
        val savedUsername = (prefs.getString("last_username", "") ?: "").trim()
        // Without a saved login nothing is restored.
        if (savedUsername.isBlank()) {
            return
        }
        currentUsername = savedUsername
        runOnUiThread(ActivityTask(this, 16))
        requestMyProfile()

        // Restore the cached chat list.
        val restoredUsers: List<ChatUser> = if (!currentUsername.isBlank()) {
            // Cache keys use the trimmed, lowercased username.
            val cacheKey = currentUsername.trim().lowercase(Locale.ROOT)
            val chatCache = chatPrefsHolder.value.getString("cached_users:".plus(cacheKey), null)
            if (chatCache != null) {
                try {
                    val array = JSONArray(chatCache)
                    buildList {
                        for (index in 0 until array.length()) {
                            val entry = array.optJSONObject(index) ?: continue
                            val username = entry.optString("username", "").trim()
                            // Cached entries without a username are skipped. The display name
                            // falls back to the username, and negative unread counts become 0.
                            if (username.isBlank()) {
                                continue
                            }
                            val normalizedDisplayName = normalizeText(entry.optString("displayName", username))
                            val displayName = if (normalizedDisplayName.isBlank()) username else normalizedDisplayName
                            val status = entry.optString("status", "")
                            val statusText = normalizeText(entry.optString("statusText", ""))
                            val about = normalizeText(entry.optString("about", ""))
                            val avatarUrl = normalizeText(entry.optString("avatarUrl", ""))
                            val lastSeen = entry.optString("lastSeen", "")
                            val optInt = entry.optInt("unreadCount", 0)
                            val unreadCount = if (optInt < 0) 0 else optInt
                            add(ChatUser(username, displayName, status, statusText, about, avatarUrl, lastSeen, unreadCount))
                        }
                    }
                } catch (_: Exception) {
                    // Unparseable cached JSON is treated like an empty cache, so the key-based
                    // rebuild below runs.
                    emptyList()
                }
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }

        // Without a cached list, rebuild it from the stored chat keys.
        var finalUsers = restoredUsers
        if (finalUsers.isEmpty()) {
            val normalized = currentUsername.trim().lowercase(Locale.ROOT)
            if (!normalized.isBlank()) {
                val seen = LinkedHashSet<String>()
                val allChatEntries = chatPrefsHolder.value.all
                for (key in allChatEntries.keys) {
                    // Only keys "chat:<a>:<b>" that split into exactly three parts count. The peer
                    // is whichever side is not the current user, and the comparison is exact
                    // against the lowercased name.
                    if (!key.startsWith("chat:")) continue
                    val parts = key.split(":")
                    if (parts.size != 3) continue
                    val chatPeer = when (normalized) {
                        parts[1] -> parts[2]
                        parts[2] -> parts[1]
                        else -> ""
                    }
                    if (!chatPeer.isBlank()) {
                        seen.add(chatPeer)
                    }
                }

                // Rebuilt users carry only the username, shown offline with no unread messages.
                finalUsers = seen.map { username ->
                    ChatUser(username, username, "offline", "", "", "", "", 0)
                }
            }
        }

        // Put restored users in list if available and update the list adapter.
        if (finalUsers.isNotEmpty()) {
            val ordered = sortMessages(finalUsers)
            chatUsers = ordered
            chatListAdapter.setItems(ordered)
        }

        updateChatVisibility()

        var lastOpenedChat = ""
        if (!currentUsername.isBlank()) {
            val normalized = currentUsername.trim().lowercase(Locale.ROOT)
            lastOpenedChat = (
                getSharedPreferences("ru.norlaza.prefs", MODE_PRIVATE)
                    .getString("last_opened_chat:".plus(normalized), "") ?: ""
                ).trim()
        }

        // Reopen the last opened chat.
        if (!lastOpenedChat.isBlank() && selectedChatUser.isBlank()) {
            val restoredUser = chatUsers.firstOrNull { it.username.equals(lastOpenedChat, ignoreCase = true) }
            if (restoredUser != null) {
                openChatWith(restoredUser)
            }
        }
    }
}
