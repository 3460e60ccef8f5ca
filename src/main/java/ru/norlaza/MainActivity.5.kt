package ru.norlaza

import android.content.SharedPreferences
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import io.socket.client.Socket
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import ru.norlaza.model.ChatMessage
import unnamed.BaseActivity
import unnamed.ChatTask
import unnamed.HistoryCallback
import unnamed.Invokable
import unnamed.MainActivityCallback
import unnamed.MainActivitySocketListener
import unnamed.MessageAckCallback
import unnamed.MessageListAdapter
import unnamed.PrefsProvider

class MainActivity : BaseActivity() {

    var messages: List<ChatMessage> = emptyList()
    val recentActivity: LinkedHashMap<String, Long> = LinkedHashMap() // chat user (lowercase) -> last activity time

    // UI elements
    lateinit var socket: Socket
    var currentUsername = ""
    var selectedChatUser = ""
    val messageAdapter: MessageListAdapter
    val preferencesProvider: PrefsProvider
    val activityPrefs: PrefsProvider
    val mainHandler: Handler
    val pendingUploads: ArrayList<Any>
    var pendingTimeoutRunnable: ChatTask? = null
    var myDisplayName = ""
    var myAvatarUrl = ""

    // Views
    lateinit var headerContainer: LinearLayout
    lateinit var chatColumn: LinearLayout
    lateinit var authTitle: TextView
    lateinit var authError: TextView
    lateinit var authButton: Button
    lateinit var toggleAuthModeButton: Button
    lateinit var authPasswordInput: EditText
    lateinit var passwordConfirmInput: EditText
    lateinit var invitationCodeInput: EditText
    lateinit var usersRecycler: RecyclerView
    lateinit var messagesRecycler: RecyclerView
    lateinit var messagesLoadingBanner: TextView
    lateinit var messageSearchCountText: TextView
    lateinit var connectingView: View
    lateinit var chatUserProfileStatus: TextView
    lateinit var chatUserNameView: TextView
    lateinit var profileSaveButton: Button
    lateinit var profileAvatarView: ShapeableImageView
    lateinit var sendButton: ImageButton
    lateinit var messageInput: EditText
    lateinit var addContactsSearchInput: EditText
    lateinit var profileNameInput: EditText
    lateinit var myProfileDevicesContainer: LinearLayout
    lateinit var myProfileDevicesEmptyView: TextView
    lateinit var myProfileDevicesHintView: TextView
    lateinit var chatUnreadBadge: TextView
    var callStatusText2: TextView? = null

    // Message loading
    var loadedMessageCount = 0
    var unreadCount = 0
    var isLoadingMessages = false
    var filterEnabled = false

    // Auth form: true while the registration form is shown
    var isLoading = false

    // Call duration
    var callConnectedTime = 0L
    var callStatusText = ""

    companion object {
        // Reactions
        val MY_REACTIONS = listOf(
            "\ud83d\udc4d", "\u2764\ufe0f", "\ud83d\udd25", "\ud83d\ude02",
            "\ud83d\ude2e", "\ud83d\ude22"
        )
    }

    // ─── Scrolling ────────────────────────────────────────────────────────────

    fun isScrolledToBottom(): Boolean {
        val lm = messagesRecycler.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
            ?: return true
        val lastVisible = lm.M0()
        val total = messageAdapter.itemCount
        return total <= 0 || lastVisible >= total - 1
    }

    fun isNearBottom(): Boolean {
        val lm = messagesRecycler.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
            ?: return true
        val lastVisible = lm.M0()
        val total = messageAdapter.itemCount
        return total <= 0 || lastVisible >= total - 2
    }

    // ─── Storage helpers ─────────────────────────────────────────────────────

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun loadCachedMessages(username: String): List<ChatMessage> {
        if (currentUsername.isBlank() || username.isBlank()) return emptyList()
        val prefs = preferencesProvider.get() as android.content.SharedPreferences
        val raw = prefs.getString(buildChatKey(username), null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            val list = ArrayList<ChatMessage>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                list.add(ChatMessage(
                    id = obj.optInt("id", 0), from = obj.optString("from", ""),
                    to = obj.optString("to", ""), type = obj.optString("type", "message"),
                    message = obj.optString("text", ""), timestamp = obj.optString("timestamp", ""),
                    attachmentUrl = obj.optString("attachmentUrl", ""),
                    attachmentName = obj.optString("attachmentName", ""),
                    attachmentMimeType = obj.optString("attachmentMimeType", ""),
                    replyToMessageId = obj.optInt("replyToMessageId", 0),
                    replyToSender = obj.optString("replyToSender", ""),
                    replyToText = obj.optString("replyToText", ""),
                    replyToType = obj.optString("replyToType", ""),
                    isForwarded = obj.optBoolean("isForwarded", false),
                    forwardedFrom = obj.optString("forwardedFrom", ""),
                    callType = obj.optString("callType", ""),
                    callStatus = obj.optString("callStatus", ""),
                    callDuration = obj.optInt("callDuration", 0),
                    msgStatus = obj.optString("msgStatus", ""),
                    isEdited = obj.optBoolean("isEdited", false),
                    attachmentDurationSec = obj.optInt("attachmentDurationSec", 0),
                    clientMessageId = obj.optString("clientMessageId", ""),
                    attachments = obj.optJSONArray("attachments")?.let { attArr ->
                        buildList {
                            for (j in 0 until attArr.length()) {
                                val attObj = attArr.optJSONObject(j) ?: continue
                                parseAttachment(attObj)?.let { add(it) }
                            }
                        }
                    } ?: emptyList()
                ))
            }
            deduplicateMessages(list)
        } catch (_: Exception) { emptyList() }
    }

    fun loadRecentActivity() {
        recentActivity.clear()
        val me = currentUsername.trim().lowercase(java.util.Locale.ROOT)
        if (me.isBlank()) return
        val prefs = activityPrefs.get() as android.content.SharedPreferences
        val raw = prefs.getString("recent_chat_activity:$me", null) ?: return
        try {
            val obj = JSONObject(raw)
            for (key in obj.keys()) {
                val ts = obj.optLong(key, 0L)
                if (ts > 0L) recentActivity[key.lowercase(java.util.Locale.ROOT)] = ts
            }
        } catch (_: Exception) {}
    }

    // ─── Chat visibility ──────────────────────────────────────────────────────

    fun updateChatVisibility() {
        val showList = selectedChatUser.isBlank()
        headerContainer.visibility = if (showList) View.VISIBLE else View.GONE
        usersRecycler.visibility = if (showList) View.VISIBLE else View.GONE
        chatColumn.visibility = if (showList) View.GONE else View.VISIBLE
        if (!showList) messagesRecycler.visibility = View.VISIBLE
        if (showList) chatUserProfileStatus.visibility = View.GONE
    }

    // ─── Auth mode toggle ─────────────────────────────────────────────────────

    fun toggleAuthMode() {
        isLoading = !isLoading
        authTitle.text = if (isLoading) "Регистрация" else "Вход"
        authButton.text = if (isLoading) "Зарегистрироваться" else "Войти"
        toggleAuthModeButton.text = if (isLoading) "Уже есть аккаунт? Войти" else "Нет аккаунта? Регистрация"
        passwordConfirmInput.visibility = if (isLoading) View.VISIBLE else View.GONE
        invitationCodeInput.visibility = if (isLoading) View.VISIBLE else View.GONE
        passwordConfirmInput.text.clear()
        invitationCodeInput.text.clear()
        authError.text = ""
    }

    // ─── Open chat + load history ─────────────────────────────────────────────

    fun openChat(username: String, instant: Boolean, onSuccess: Invokable?) {
        if (instant && filterEnabled && username == selectedChatUser) {
            onSuccess?.invoke()
            return
        }
        if (!instant) {
            clearChatState()
            pendingTimeoutRunnable = ChatTask(username, this, 1).also {
                mainHandler.postDelayed(it, 9000L)
            }
        }

        if (!instant) {
            val cached = loadCachedMessages(username)
            if (cached.isNotEmpty()) {
                messages = cached
                loadedMessageCount = minOf(cached.size, 40)
                refreshMessageList(true, false, HistoryCallback(username, 2, this))
            } else {
                messages = emptyList()
                loadedMessageCount = 0
                messageAdapter.submitList(emptyList(), null)
                if (username == selectedChatUser) messagesRecycler.visibility = View.VISIBLE
            }
        }

        if (!instant) messagesLoadingBanner.visibility = View.VISIBLE

        if (!socket.connected()) {
            runOnUiThread(ChatTask(this, username, 5))
            socket.once(Socket.EVENT_CONNECT, MainActivitySocketListener(this, username, instant, onSuccess))
            onSuccess?.invoke()
            return
        }

        socket.emit("get_history", JSONObject().put("withUser", username), MessageAckCallback(this, username, onSuccess, 0))
    }

    // ─── Load my devices ──────────────────────────────────────────────────────

    fun loadMyDevices() {
        if (!(::socket.isInitialized && socket.connected())) {
            myProfileDevicesContainer.removeAllViews()
            myProfileDevicesHintView.text = "Лимит устройств будет применен после подключения к серверу"
            myProfileDevicesEmptyView.text = "Нет соединения с сервером"
            myProfileDevicesEmptyView.visibility = View.VISIBLE
            return
        }

        myProfileDevicesContainer.removeAllViews()
        myProfileDevicesEmptyView.text = "Загрузка..."
        myProfileDevicesEmptyView.visibility = View.VISIBLE
        socket.emit("get_my_devices", JSONObject(), MainActivityCallback(this, 1))
    }

    // ─── Request my profile from server ──────────────────────────────────────

    fun requestMyProfile() { socket.emit("get_my_profile", MainActivityCallback(this, 0)) }

    // ─── Unread badge / call duration ─────────────────────────────────────────

    fun updateUnreadBadge() {
        if (selectedChatUser.isBlank() || unreadCount <= 0) {
            chatUnreadBadge.visibility = View.GONE
            return
        }
        chatUnreadBadge.visibility = View.VISIBLE
        chatUnreadBadge.text = if (unreadCount > 99) "99+" else unreadCount.toString()
    }

    fun updateLastSeenText() {
        if (callConnectedTime <= 0L) {
            callStatusText2?.let { it.text = callStatusText }
            return
        }
        val elapsed = ((System.currentTimeMillis() - callConnectedTime) / 1000L).coerceAtLeast(0L)
        val mins = elapsed / 60L
        val secs = elapsed % 60L
        callStatusText2?.let { it.text = "%s • %02d:%02d".format(Locale.ROOT, callStatusText, mins, secs) }
    }
}
