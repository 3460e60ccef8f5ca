package ru.norlaza

import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.OpenableColumns
import android.widget.ProgressBar
import android.widget.TextView
import io.socket.client.Socket
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.PermissionChecker
import unnamed.PreparedAttachmentUpload
import unnamed.UploadRequestBody
import unnamed.CallAndMessageReceiver
import unnamed.ProgressTicker
import unnamed.MessageListAdapter
import unnamed.ErrorReporter
import unnamed.UploadDialogTaskRunnable
import unnamed.UploadProgressListener
import unnamed.MainActivityAck
import unnamed.IntHolder
import unnamed.ValueHolder
import unnamed.ChatUserAdapter
import unnamed.BaseActivity
import unnamed.SharedState
import unnamed.UploadProgressDialogTask
import unnamed.FileUploadTask
import unnamed.Provider
import java.io.IOException
import java.net.URLConnection
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : BaseActivity() {

    companion object {
        val REACTIONS: List<String> = listOf("👍", "❤️", "🔥", "😂", "😮", "😢")
    }

    val messageAdapter: MessageListAdapter
    val chatListAdapter: ChatUserAdapter
    lateinit var socket: Socket
    val httpClientHolder: Provider
    val callHandler: Handler
    var callHandler2: ProgressTicker? = null
    var currentUsername: String = ""
    var authToken2: String? = null

    var selectedChatUser: String = ""
    var callPeerName: String? = null
    var messages: List<ChatMessage> = emptyList()
    var chatUsers: List<ChatUser> = emptyList()
    var loadedMessageCount = 0
    var searchQuery2: String = ""
    var filterEnabled = false
    val micPermissionHandler: CallAndMessageReceiver
    var attachmentType: String? = null
    val callSignalReceiver: CallAndMessageReceiver
    val connectingFlag = AtomicBoolean(false)

    var progressBar: ProgressBar? = null
    var errorText: TextView? = null

    var localRenderer: SurfaceViewRenderer? = null
    var remoteRenderer: SurfaceViewRenderer? = null
    var renderersInitialized = false

    @Volatile
    var activeCall: Call? = null

    val attachmentCache: LinkedHashMap<Int, String>
    var uploadThread: Thread? = null
    var replyTarget: ChatMessage? = null

    val recentActivity: LinkedHashMap<String, Long>
    val activityPrefs: Provider

    var isDarkTheme = false

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("ru.norlaza.NEW_MESSAGE")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Both receivers are registered here and unregistered in onStop, so they are live only
            // while started.
            PermissionChecker.registerReceiverCompat(this, micPermissionHandler, filter)
            PermissionChecker.registerReceiverCompat(this, callSignalReceiver, IntentFilter("ru.norlaza.CALL_SIGNAL"))
        } else {
            registerReceiver(micPermissionHandler, filter)
            registerReceiver(callSignalReceiver, IntentFilter("ru.norlaza.CALL_SIGNAL"))
        }
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(micPermissionHandler)
        unregisterReceiver(callSignalReceiver)
        cancelTypingStopTask()
        savePendingMessages()
        SharedState.secondary.listener = null
        SharedState.primary.listener = null
        stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // isDarkTheme is true only between onResume and onPause.
        isDarkTheme = true
        // Contacts reload only with a signed-in user and a connected socket.
        if (!currentUsername.isBlank() && socket.connected()) {
            loadUserContacts()
        }
        // A call still in progress gets its overlay shown again after the pause.
        callPeerName?.let { peer ->
            showCallOverlay(peer, attachmentType, 0, 0L)
        }
    }

    override fun onPause() {
        super.onPause()
        isDarkTheme = false
        // Stops the ticker so it does not run while paused.
        callHandler2?.let { callHandler.removeCallbacks(it) }
        callHandler2 = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs while the socket is still connected, before the disconnect below.
        sendTypingState(false)
        cancelTypingStopTask()
        savePendingMessages()
        // socket is lateinit; the check avoids an UninitializedPropertyAccessException if it was
        // never set.
        if (::socket.isInitialized) {
            socket.disconnect()
            socket.off()
        }
        SharedState.secondary.listener = null
        SharedState.primary.listener = null
        // The flag is reset after release so the renderers are released at most once.
        if (renderersInitialized) {
            try { localRenderer?.release() } catch (_: Throwable) {}
            try { remoteRenderer?.release() } catch (_: Throwable) {}
            renderersInitialized = false
        }
        stopPlayback()
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls return this one.
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    fun loadUserContacts() {
        socket.emit("get_user_contacts", MainActivityAck(this, 7))
    }

    fun incrementUnread(username: String) {
        saveRecentActivity(username)
        // Compared ignoring case, then the list is sorted again.
        chatUsers = chatUsers.map { user ->
            if (user.username.equals(username, ignoreCase = true)) user.copy(unreadCount = user.unreadCount + 1) else user
        }
        chatUsers = sortMessages(chatUsers)
        chatListAdapter.setUsers(chatUsers)
    }

    fun updateProgress(uploaded: Long, percent: Int, total: Long) {
        val bar = progressBar ?: return
        val text = errorText ?: return
        // Any percent outside 0..100 is shown as indeterminate progress with byte counts only.
        if (percent !in 0..100) {
            bar.isIndeterminate = true
            text.text = if (total > 0) {
                "${formatFileSize(uploaded)} / ${formatFileSize(total)}"
            } else {
                "Загружено: ${formatFileSize(uploaded)}"
            }
        } else {
            bar.isIndeterminate = false
            bar.progress = percent
            text.text = if (total > 0) {
                "${percent}% • ${formatFileSize(uploaded)} / ${formatFileSize(total)}"
            } else {
                "${percent}% • ${formatFileSize(uploaded)}"
            }
        }
    }

    fun saveRecentActivity(username: String) {
        if (username.isBlank()) return
        // Lowercased so different spellings of one username share one entry.
        val key = username.lowercase(Locale.ROOT)
        recentActivity[key] = System.currentTimeMillis()
        val ownerKey = currentUsername.trim().lowercase(Locale.ROOT)
        // Without a signed-in owner the timestamp stays in memory only; the key is per owner so
        // accounts never mix.
        if (ownerKey.isBlank()) return
        val json = JSONObject().apply {
            // The whole map is written on every call; non-positive timestamps are left out.
            recentActivity.forEach { (contactKey, timestamp) ->
                if (timestamp > 0) put(contactKey, timestamp)
            }
        }
        (activityPrefs.get() as SharedPreferences).edit().putString("recent_chat_activity:$ownerKey", json.toString()).apply()
    }

    fun onIncomingMessage(raw: ChatMessage, fromSentCallback: Boolean) {
        if (selectedChatUser.isBlank()) return
        // Matches either direction of the open conversation, ignoring case.
        val belongsToOpenChat =
            raw.from.equals(selectedChatUser, ignoreCase = true) && raw.to.equals(currentUsername, ignoreCase = true) ||
                raw.from.equals(currentUsername, ignoreCase = true) && raw.to.equals(selectedChatUser, ignoreCase = true)
        if (!belongsToOpenChat) return

        if (filterEnabled) {
            val query = searchQuery2.trim().lowercase(Locale.ROOT)
            // While the filter is on, a blank query drops every incoming message; otherwise it is
            // a case-insensitive substring match.
            if (query.isBlank()) return

            val messageText = raw.text.lowercase(Locale.ROOT)

            if (!messageText.contains(query)) {
                return
            }
        }

        // Messages from the send callback always count as at the bottom, so the list follows them.
        val wasAtBottom = fromSentCallback || isNearBottom()
        val updated = ArrayList(messages).apply { add(raw) }
        messages = deduplicateMessages(updated)
        // Keeps the loaded window growing by one when the view is at the bottom, so the new
        // message stays in view, and at least 40 or the whole list if smaller. Example: 50
        // messages after the add with 40 loaded gives 41 at the bottom and 40 otherwise; 5
        // messages with 4 loaded gives 5.
        loadedMessageCount = Math.min(messages.size, Math.max(loadedMessageCount + if (wasAtBottom) 1 else 0, Math.min(messages.size, 40)))
        cacheMessages(selectedChatUser, messages)
        refreshMessageList(wasAtBottom, !wasAtBottom, null)
    }

    fun editMessage(newStatus: String, targetId: Int, updatedAt: String, newAttachmentId: Int, targetClientMessageId: String): Boolean {
        // Fall back to the client-side id when the message is not known by its server id yet
        val messageIndex = messages.indexOfFirst { it.id == targetId }.let { direct ->
            if (direct >= 0 || targetClientMessageId.isBlank()) direct else messages.indexOfFirst { it.clientMessageId == targetClientMessageId }
        }
        if (messageIndex < 0) return false

        val normalizedStatus = normalizeText(newStatus)
        // A status cached for the new attachment id is merged in through maxStatus and then
        // removed, so it is used once.
        val cachedStatus = if (newAttachmentId > 0) attachmentCache[newAttachmentId] else null
        val mergedStatus = if (!cachedStatus.isNullOrBlank()) maxStatus(normalizedStatus, cachedStatus) else normalizedStatus
        val nextMessage = messages[messageIndex].copy(
            id = if (newAttachmentId > 0) newAttachmentId else messages[messageIndex].id,
            timestamp = if (updatedAt.isBlank()) messages[messageIndex].timestamp else updatedAt,
            status = mergedStatus
        )
        if (newAttachmentId > 0) {
            attachmentCache.remove(newAttachmentId)
        }
        val updated = messages.toMutableList()
        updated[messageIndex] = nextMessage
        messages = deduplicateMessages(updated)
        cacheMessages(selectedChatUser, messages)
        refreshMessageList(false, true, null)
        return true
    }

    fun removeMessage(id: Int) {
        // A reply to a message being removed or replaced is dropped, along with its reactions
        // below.
        if (replyTarget?.id == id) {
            clearReplyComposer()
        }
        if (!selectedChatUser.isBlank()) {
            val reactions = reactionMap(selectedChatUser)
            reactions.remove("id:$id")
            messageAdapter.setReactions(reactions)
        }
        val updated = messages.filterNot { it.id == id }
        // Nothing matched, so the cache and list are left alone.
        if (updated.size == messages.size) return
        messages = updated
        // Keeps the loaded count within the shorter list.
        loadedMessageCount = Math.min(loadedMessageCount, messages.size)
        cacheMessages(selectedChatUser, messages)
        refreshMessageList(false, true, null)
    }

    fun updateMessageText(id: Int, text: String) {
        if (replyTarget?.id == id) {
            clearReplyComposer()
        }
        if (!selectedChatUser.isBlank()) {
            val reactions = reactionMap(selectedChatUser)
            reactions.remove("id:$id")
            messageAdapter.setReactions(reactions)
        }
        var updatedAny = false

        // The matching message becomes a plain text message: attachment, audio and transcript
        // fields are cleared and edited is set to false.
        val updated = messages.map { msg ->
            if (msg.id == id) {
                updatedAny = true

                msg.copy(
                    type = "message",
                    text = text,
                    imageUri = "",
                    fileName = "",
                    fileMeta = "",
                    duration = 0,
                    audioUri = "",
                    transcript = "",
                    voiceTranscript = "",
                    voiceTranscriptCached = false,
                    voiceTranscriptError = "",
                    edited = false
                )
            } else msg
        }

        if (!updatedAny) return

        messages = updated

        cacheMessages(selectedChatUser, messages)

        refreshMessageList(false, true, null)
    }

    fun attachFiles(uris: List<Uri>, typesByUri: Map<Uri, String>) {
        if (selectedChatUser.isBlank()) {
            showToast("Select a chat first")
            return
        }

        // Drops duplicate URIs and keeps the order they were picked in.
        val selectedUris = uris.toCollection(LinkedHashSet()).toList()

        if (selectedUris.isEmpty()) return

        val prepared = selectedUris.map { uri ->
            val name = getFileName(uri)

            // Type lookup order: the caller's type, then the content resolver, then a guess from
            // the name, then a generic binary type.
            val mime = typesByUri[uri]
                ?.takeIf { it.isNotBlank() }
                ?: contentResolver.getType(uri)
                    ?.takeIf { it.isNotBlank() }
                ?: URLConnection.guessContentTypeFromName(name)
                ?: "application/octet-stream"

            val finalMime = mime.ifBlank { "application/octet-stream" }

            // A malformed MIME string gives null here, so the generic binary type is used for the
            // request body.
            val mediaType = finalMime.toMediaTypeOrNull()
                ?: "application/octet-stream".toMediaType()

            // Size is 0 when the provider has no size column or the query fails; negative sizes
            // clamp to 0.
            val fileSize = try {
                contentResolver.query(
                    uri,
                    arrayOf(OpenableColumns.SIZE),
                    null,
                    null,
                    null
                )?.use { cursor ->
                    val index = cursor.getColumnIndex(OpenableColumns.SIZE)

                    if (index >= 0 && cursor.moveToFirst()) {
                        cursor.getLong(index).coerceAtLeast(0L)
                    } else {
                        0L
                    }
                } ?: 0L
            } catch (_: Exception) {
                0L
            }

            // Only videos get a duration, in whole seconds truncated down, e.g. 90,500 ms becomes
            // 90. Unreadable metadata gives 0.
            val duration = if (finalMime.lowercase(Locale.ROOT).startsWith("video/")) {
                val retriever = MediaMetadataRetriever()

                try {
                    retriever.setDataSource(this, uri)

                    val durationMs = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull()
                        ?: 0L

                    (durationMs / 1000L).coerceAtLeast(0L).toInt()
                } catch (_: Exception) {
                    0
                } finally {
                    try {
                        retriever.release()
                    } catch (_: Throwable) {
                    }
                }
            } else {
                0
            }

            // This return leaves attachFiles itself, not just the lambda, so one file over 250 MB
            // (262,144,000 bytes) cancels the whole batch before any dialog or thread starts.
            // Files of unknown size count as 0 and always pass.
            if (fileSize > 250L * 1024L * 1024L) {
                showToast("File is too large. Maximum 250 MB")
                return

            }

            PreparedAttachmentUpload(
                uri = uri,
                name = name,
                mime = finalMime,
                mediaType = mediaType,
                size = fileSize,
                duration = duration
            )
        }

        if (prepared.size != selectedUris.size) return

        val groupId = UUID.randomUUID().toString()

        val displayName = if (prepared.size == 1) {
            prepared.first().name
        } else {
            "Files: ${prepared.size}"
        }

        // Unknown sizes add 0, so the total can be lower than the real byte count.
        val total = prepared.sumOf { it.size.coerceAtLeast(0L) }

        // Cleared before the new batch, since uploadFile refuses every part while the flag is set.
        connectingFlag.set(false)

        runOnUiThread(
            UploadProgressDialogTask(
                this@MainActivity,
                total,
                displayName
            )
        )

        val uploadRunnable = FileUploadTask(
            prepared,
            this,
            total,
            groupId
        )

        // Runs off the main thread because uploadFile blocks on call.execute(); progress goes back
        // through runOnUiThread.
        val thread = Thread(uploadRunnable)

        thread.start()

        uploadThread = thread
    }

    fun uploadFile(
        file: PreparedAttachmentUpload,
        partIndex: Int,
        totalParts: Int,
        previousUploaded: Long,
        total: Long
    ): ChatAttachment? {
        if (connectingFlag.get()) {
            ErrorReporter.report("Upload canceled")
            return null
        }

        runOnUiThread(
            UploadDialogTaskRunnable(
                totalParts,
                partIndex,
                file,
                this,
                total
            )
        )

        val uploadedRef = IntHolder().apply { value = -1 }
        val lastProgressRef = ValueHolder()
        val progressListener = UploadProgressListener(previousUploaded, total, uploadedRef, lastProgressRef, this)
        val filePart = try {
            UploadRequestBody(file.mediaType, file.size, this, file.uri, progressListener)
        } catch (_: Exception) {
            null
        }

        if (filePart == null) {
            ErrorReporter.report("Could not read selected file")
            return null
        }

        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("to", selectedChatUser)
            .addFormDataPart("kind", "file")
            .addFormDataPart("duration", file.duration.toString())
            .addFormDataPart("file", file.name, filePart)
            .build()

        val request = Request.Builder()
            .url("https://messenger.example/api/upload")
            .header("Authorization", "Bearer $authToken2")
            .post(requestBody)
            .build()

        val call = (httpClientHolder.get() as OkHttpClient).newCall(request)
        // Held in a volatile field so another thread can see the in-flight call; the finally below
        // always clears it.
        activeCall = call

        return try {
            call.execute().use { response ->
                val body = response.body?.string()

                // A 2xx reply with an empty body is also a failure. A body that is not JSON gives
                // a blank message, which leads to the status-code text.
                if (!response.isSuccessful || body.isNullOrBlank()) {
                    val message = try {
                        JSONObject(body ?: "").optString("message", "")
                    } catch (_: Exception) {
                        ""
                    }

                    when {
                        // A 413 keeps its own fallback text but still prefers the server's
                        // message.
                        response.code == 413 -> {
                            throw IOException(
                                message.ifBlank { "File is too large for the current server limit" }
                            )
                        }
                        message.isNotBlank() -> {
                            throw IOException(message)
                        }
                        else -> {
                            throw IOException("Upload failed: ${response.code}")
                        }
                    }
                }

                val json = JSONObject(body)

                // A missing "success" counts as success, so only an explicit false fails here.
                if (!json.optBoolean("success", true)) {
                    throw IOException(json.optString("message", "Upload failed"))
                }

                // Fields the server omits fall back to the local file's values; a missing id
                // becomes 0.
                ChatAttachment(
                    id = json.optInt("id", 0),

                    name = json.optString(
                        "fileName",
                        file.name
                    ),

                    mime = json.optString(
                        "mimeType",
                        file.mime
                    ),

                    size = json.optLong(
                        "size",
                        file.size.coerceAtLeast(0L)
                    ),

                    url = json.optString(
                        "url",
                        ""
                    ),

                    duration = json.optInt(
                        "duration",
                        file.duration
                    )
                )
            }
        } finally {
            activeCall = null
        }
    }

}
