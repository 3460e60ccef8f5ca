/*
 * Runs the main screen of a chat client: sign-in, the contact list, one open conversation, profile
 * pages and a strip for an ongoing call, all views of one layout whose visibility is switched as
 * the user moves between them. A single Socket.IO connection, set up in connectSocket and
 * connected at the end of onCreate, carries history, status, typing, reaction, profile and call
 * events, each routed to a listener object. File and voice uploads go over OkHttp. Incoming,
 * edited and removed messages are merged into the messages list, written back per chat by
 * cacheMessages and shown by refreshMessageList, while outgoing ones wait in pendingMessages,
 * persisted in preferences.
 */
package ru.norlaza

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import io.socket.client.IO
import io.socket.client.Socket
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser
import unnamed.AudioUploadCallback
import unnamed.BaseActivity
import unnamed.CallAndMessageReceiver
import unnamed.CallMedia
import unnamed.CallTimeoutRunnable
import unnamed.ChatTask
import unnamed.ChatUserAdapter
import unnamed.ChatUserComparator
import unnamed.ClientFactory
import unnamed.CommitRunnable
import unnamed.ComparatorAdapter
import unnamed.DispatchRunnable
import unnamed.EdgeToEdgeHelper
import unnamed.EditorActionHandler
import unnamed.EglHolder
import unnamed.ErrorReporter
import unnamed.FileCache
import unnamed.FileUploadTask
import unnamed.HistoryCallback
import unnamed.ImageTouchListener
import unnamed.InsetsListenerRegistrar
import unnamed.InsetsPadding
import unnamed.IntHolder
import unnamed.IntentExtras
import unnamed.MainActionRunner
import unnamed.MainActivityAck
import unnamed.MainActivityAction
import unnamed.MainActivityCallback
import unnamed.MainActivityClickListener
import unnamed.MainActivityListener
import unnamed.MainActivityResultCallback
import unnamed.MainActivityRunnable
import unnamed.MainActivitySocketListener
import unnamed.MessageAckCallback
import unnamed.MessageListAdapter
import unnamed.MessageMenuContinuation
import unnamed.MessageStore
import unnamed.MultiFunction
import unnamed.NotificationHelper
import unnamed.PendingMessage
import unnamed.PendingTimeoutTask
import unnamed.PermissionChecker
import unnamed.PreparedAttachmentUpload
import unnamed.ProgressTicker
import unnamed.RefreshCallback
import unnamed.ResponseCallback
import unnamed.ResultContract
import unnamed.ScrollListener
import unnamed.SearchClickHandler
import unnamed.SharedState
import unnamed.SocketAckHandler
import unnamed.SocketEventListener
import unnamed.Subscription
import unnamed.TextWatcherAdapter
import androidx.appcompat.app.AlertDialog
import unnamed.UploadDialogTaskRunnable
import unnamed.UploadProgressDialogTask
import unnamed.UploadProgressListener
import unnamed.UploadRequestBody
import unnamed.ValueHolder
import unnamed.WindowHelper

class MainActivity : BaseActivity() {
    companion object {
        @JvmField
        val REACTIONS = listOf("👍", "❤️", "🔥", "😂", "😮", "😢")

        /**
         * Builds a JSON object with platform "android" and a readable device name. Blank
         * manufacturer or model parts are dropped before joining, and when both are blank a fixed
         * label stands in. Example: manufacturer "Maker", model "M1" and release "14" give the
         * name "Maker M1 (Android 14)"; a blank release shows as "Android ?".
         */
        @JvmStatic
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
         * One-line summary of a message, used for the reply composer and the reply block sent with
         * a message. Voice messages get a fixed label. File messages show their caption, else the
         * attachment name, else a generic label. Every other type shows its text through
         * cleanValue, so text that is "null" or "undefined" counts as empty and gets the fallback
         * label.
         */
        @JvmStatic
        fun messagePreview(message: ChatMessage): String {
            return when {
                message.type == "voice" -> "Голосовое сообщение"
                message.type == "file" && message.text.isNotBlank() -> message.text
                message.type == "file" -> message.attachmentName.ifBlank { "Вложение" }
                else -> cleanValue(message.text).ifBlank { "Сообщение" }
            }
        }

        /**
         * Collects attachments in priority order. An attachments array on json wins over one on
         * baseJson, and entries parseAttachment rejects are skipped. Only when that yields nothing
         * is a single attachment object tried, first on json, then on baseJson. For voice or file
         * types, baseJson itself counts as the attachment when it carries a url. An attachments
         * key on json holding an empty array still keeps baseJson's array from being read, and the
         * search moves straight on to single objects.
         */
        @JvmStatic
        fun parseAttachments(json: JSONObject, baseJson: JSONObject?, type: String): List<ChatAttachment> {
            val jsonArray = when {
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
         * Accepts a JSONObject, or a string that starts with "{" after trimming; anything else, or
         * text that fails to parse, gives an empty map. Keys are trimmed, blank keys are dropped,
         * and counts of zero or less are left out; a count that isn't numeric reads as 0 and is
         * dropped too. Two keys equal after trimming end up as one, the later one winning.
         * Example: {" 👍 ":2,"🔥":0} gives {👍=2}.
         */
        @JvmStatic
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
                val key = keys.next().orEmpty().trim()
                if (key.isBlank()) continue
                val count = json.optInt(key, 0)
                if (count > 0) {
                    result[key] = count
                }
            }
            return result
        }

        /**
         * Turns a server time into epoch milliseconds, returning 0 for blank or unreadable text so
         * callers can test for a value of 0 or less. Plain numbers are taken first, before any
         * pattern is tried. Example: "12345" is below the threshold and so read as seconds, giving
         * 12345000; "20000000000" is returned unchanged as milliseconds.
         */
        @JvmStatic
        fun parseTimestamp(value: String): Long {
            val text = value.trim()
            if (!text.isBlank()) {
                text.toLongOrNull()?.let { number ->
                    // Numbers below 1e10 are taken as seconds, larger ones as milliseconds.
                    return if (number < 10_000_000_000L) number * 1000L else number
                }
                // Order matters: DateFormat.parse(String) need not consume the whole text, so the
                // first pattern that matches a prefix wins and later patterns are only reached
                // when earlier ones throw. The zoneless ISO pattern therefore comes after the ones
                // that read a zone, which it would otherwise cut off.
                val formats = listOf(
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd.MM.yyyy HH:mm"
                )
                for (format in formats) {
                    try {
                        // Strict parsing rejects out-of-range fields such as month 13 instead of
                        // rolling them over. Only the pattern with a literal Z is read as UTC;
                        // patterns with XXX take the zone from the text, and the zoneless ones use
                        // the device's default zone.
                        val parser: DateFormat = SimpleDateFormat(format, Locale.US)
                        parser.isLenient = false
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
         * Uses the attachments list, or when it is empty the single primaryAttachment, and keeps
         * only entries whose url FileCache.normalizeUrl leaves non-blank. The result is a fresh
         * mutable list, so callers may change it without touching the message.
         */
        @JvmStatic
        fun getValidAttachments(message: ChatMessage): ArrayList<ChatAttachment> {
            val all = message.primaryAttachment()?.let { listOf(it) } ?: emptyList()
            val rawList = message.attachments.ifEmpty { all }
            return rawList.filter { FileCache.normalizeUrl(it.url).isNotBlank() }.toCollection(ArrayList())
        }

        /**
         * Outside selection mode the message is returned as it is. In selection mode the selection
         * applies only when it was made on this same message, its key equal to the message's
         * signature, and is not empty; the copy then keeps just the selected attachments, takes
         * its flat attachment fields from the first one, and a captionless file message with
         * several picks gets the text "N files". A selection matching none of the attachments
         * leaves the message unfiltered. Null comes back, with a toast, whenever the resulting
         * message has no attachments.
         */
        @JvmStatic
        fun filterSelectedAttachments(selectionMode: Boolean, message: ChatMessage, activity: MainActivity): ChatMessage? {
            if (!selectionMode) return message
            val normalizedUrls = activity.selectedAttachmentUrls
            val selectedChatKey = messageSignature(message)
            val activeMessage = if (activity.attachmentSelectionChatKey == selectedChatKey && normalizedUrls.isNotEmpty()) {
                val filtered = getValidAttachments(message).filter { FileCache.normalizeUrl(it.url) in normalizedUrls }
                if (filtered.isNotEmpty()) {
                    val primary = filtered.first()
                    message.copy(
                        attachmentUrl = primary.url,
                        attachmentName = primary.fileName,
                        attachmentMimeType = primary.mimeType,
                        attachmentDurationSec = primary.durationSec,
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

        /**
         * Blank text, "null" and "undefined" give an empty string, which bindAvatar and
         * bindUserProfile treat as having no image. Text starting with "http" is kept as it is;
         * anything else is joined to the fixed server base with exactly one slash between them, so
         * "uploads/a.png" and "/uploads/a.png" give the same url.
         */
        @JvmStatic
        fun toAbsoluteUrl(path: String): String {
            val value = path.trim()
            if (value.isBlank() || value.equals("null", ignoreCase = true) || value.equals("undefined", ignoreCase = true)) return ""
            if (value.startsWith("http")) return value
            return "${"https://messenger.example".removeSuffix("/")}${if (value.startsWith("/")) value else "/$value"}"
        }

        /**
         * Always in megabytes of 1024×1024 bytes, with negative sizes shown as 0: one decimal
         * below 10 MB, none from 10 MB up. Locale.US keeps the decimal point whatever the device
         * language. Example: 1572864 bytes gives "1.5 MB" and 15728640 gives "15 MB".
         */
        @JvmStatic
        fun formatFileSize(bytes: Long): String {
            val mb = bytes.coerceAtLeast(0L).toDouble() / (1024.0 * 1024.0)
            return if (mb >= 10) {
                String.format(Locale.US, "%.0f MB", mb)
            } else {
                String.format(Locale.US, "%.1f MB", mb)
            }
        }

        /**
         * Shows a server time as dd.MM.yyyy HH:mm in the device's locale and zone. An empty value
         * gives a fixed placeholder, and text that parseTimestamp cannot read is shown unchanged
         * rather than dropped.
         */
        @JvmStatic
        fun formatDate(raw: String): String {
            val text = cleanValue(raw)
            if (text.isBlank()) return "неизвестно"
            val timestamp = parseTimestamp(text)
            if (timestamp <= 0L) return text
            return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(timestamp))
        }

        /**
         * Picks a stable avatar background from ten colours by the name's hashCode, so the same
         * key always gets the same colour across screens and restarts. Example: a hash of -13
         * gives -13 % 10 = -3, abs 3, the fourth colour in the list.
         */
        @JvmStatic
        fun colorForName(name: String): Int {
            val colors = listOf("#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#FF9800", "#FF5722")
            // The remainder is taken before abs, so Int.MIN_VALUE also gives an index in range.
            val index = kotlin.math.abs(name.hashCode() % colors.size)
            return Color.parseColor(colors[index])
        }

        /**
         * Returns whichever of two statuses got further in delivery, after normalizing both; on
         * equal rank the first one wins. Example: ("seen", "delivered") gives "read", since "seen"
         * normalizes to "read" with rank 3 against rank 2.
         */
        @JvmStatic
        fun maxStatus(aStatus: String, bStatus: String): String {
            val a = normalizeStatus(aStatus)
            val b = normalizeStatus(bStatus)
            return if (statusRank(a) >= statusRank(b)) a else b
        }

        // Higher rank means the message got further in delivery; unknown statuses count as "sent".
        @JvmStatic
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
         * A message counts as deleted only when it is a plain "message" type, its text is exactly
         * the fixed placeholder text and it has no attachment url; a file message with that
         * caption does not count.
         */
        @JvmStatic
        fun isDeletedMessage(message: ChatMessage): Boolean {
            return message.type == "message" &&
                message.text == "[Сообщение удалено]" &&
                message.attachmentUrl.isBlank()
        }

        /**
         * Reads an attachment written with camelCase or snake_case keys, camelCase taking
         * precedence. Negative size and duration become 0; duration prefers an integer durationSec
         * and otherwise truncates a fractional duration, so 12.9 becomes 12. Null is returned only
         * when url, file name and mime type are all blank and the id is not positive, so an entry
         * carrying nothing but an id still counts as an attachment.
         */
        @JvmStatic
        fun parseAttachment(json: JSONObject): ChatAttachment? {
            val url = json.optString("url", json.optString("attachment_url", "")).trim()
            val fileName = json.optString("fileName", json.optString("file_name", json.optString("name", ""))).trim()
            val mimeType = json.optString("mimeType", json.optString("mime_type", json.optString("attachment_mime", ""))).trim()
            val size = json.optLong("size", json.optLong("file_size", 0L)).takeIf { it >= 0L } ?: 0L
            val duration = (if (json.has("durationSec")) json.optInt("durationSec", 0) else json.optDouble("duration", 0.0).toInt()).takeIf { it >= 0 } ?: 0
            val id = json.optInt("id", json.optInt("attachmentId", 0))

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

        /**
         * Writes the camelCase form that parseAttachment reads back. The id is left out when not
         * positive and the duration when zero; both then read back as 0. Duration goes under
         * "duration", which parseAttachment uses only when "durationSec" is absent, so the round
         * trip keeps the value.
         */
        @JvmStatic
        fun attachmentToJson(attachment: ChatAttachment): JSONObject {
            return JSONObject().apply {
                if (attachment.id > 0) {
                    put("id", attachment.id)
                }
                put("url", attachment.url)
                put("fileName", attachment.fileName)
                put("mimeType", attachment.mimeType)
                val size = attachment.size
                put("size", if (size < 0L) 0L else size)
                if (attachment.durationSec > 0) {
                    put("duration", attachment.durationSec)
                }
            }
        }

        // A socket argument as a JSONObject: the object itself or a string holding one, else null
        @JvmStatic
        fun asJsonObject(data: Any?): JSONObject? {
            return data as? JSONObject ?: (data as? String)?.let {
                try {
                    JSONObject(it)
                } catch (e: JSONException) {
                    null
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

            // The first of payload, data, event or result holding an object wins, whether or not
            // it looks like a message. A nested message object is used only when it has an id or a
            // type; otherwise the outer object itself comes back. Example:
            // {"message":{"text":"hi"}} returns the outer object, because the inner one has
            // neither id nor type.
            return listOf("payload", "data", "event", "result")
                .firstNotNullOfOrNull { json.optJSONObject(it) }
                ?: json.optJSONObject("message")?.takeIf {
                    it.has("messageId") || it.has("message_id") || it.has("type")
                }
                ?: json
        }

        /**
         * Finds the user array inside a response. A bare array is returned as is; an object is
         * searched under contacts, users and items, then under data.contacts and data.users. When
         * none holds an array the object itself comes back, which parseUsers then treats as no
         * list at all.
         */
        @JvmStatic
        fun normalizeUsers(raw: Any?): Any? {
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
            // Any one of these four characters marks the text. Cyrillic letters, for instance,
            // begin with Ð or Ñ when their UTF-8 bytes are read one by one as ISO-8859-1, which is
            // the case deduplicateMessages repairs.
            return value.contains("Ð", false) ||
                value.contains("Ñ", false) ||
                value.contains("Ã", false) ||
                value.contains("â", false)
        }

        /**
         * Identity of a message for the attachment-selection key, scroll anchoring in
         * refreshMessageList and, through clientKey, deduplication. A positive server id is
         * enough; otherwise sender, recipient, type, text, attachment url, timestamp, reply id and
         * forward source are joined with pipes. Two unsaved messages without a client id that
         * agree in all of these fields get the same key and collapse into one in
         * deduplicateMessages.
         */
        @JvmStatic
        fun messageSignature(message: ChatMessage): String {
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

        /**
         * Produces the same string as messageSignature, field for field and in the same order, so
         * the two can be compared with each other.
         */
        @JvmStatic
        fun messageSignatureFallback(message: ChatMessage): String {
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
                val normalized = Pattern.compile("^[^\\p{L}\\p{N}]+\\s*").matcher(value).replaceAll("")
                normalized.trim().lowercase(Locale.ROOT)
            }
        }

        // Maps the server's delivery statuses onto read, delivered, pending or sent
        @JvmStatic
        fun normalizeStatus(value: String?): String {
            // Matching ignores case and surrounding spaces. Null, and any value not listed,
            // becomes "sent", which statusRank places above "pending".
            val normalized = value?.trim()?.lowercase(Locale.ROOT) ?: return "sent"
            return when (normalized) {
                "viewed", "seen", "read" -> "read"
                "received", "delivered" -> "delivered"
                "pending", "sending" -> "pending"
                else -> "sent"
            }
        }

        /**
         * Trims, and turns null, blank, "null" and "undefined" in any case into an empty string,
         * so a caller can check all four with a single isBlank test.
         */
        @JvmStatic
        fun cleanValue(str: String?): String {
            val obj = str?.let { it.trim() } ?: ""
            return if (obj.isBlank() ||
                obj.equals("null", true) ||
                obj.equals("undefined", true)
            ) "" else obj
        }

        /**
         * Uses the same dd.MM.yyyy HH:mm form as formatDate and the last pattern parseTimestamp
         * tries, so a value made here parses back to the same minute.
         */
        @JvmStatic
        fun currentTimestamp(): String {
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

            // Example: "💬 Team" gives "💬 team" and "team", and "Team" gives "team" and "💬 team";
            // the set keeps first-seen order and drops the repeat. openUserChat uses these
            // variants as preference keys to clear.
            val withoutEmoji = Pattern.compile("^💬\\s*").matcher(trimmed).replaceAll("")
            val withoutSymbols = Pattern.compile("^[^\\p{L}\\p{N}]+\\s*")
                .matcher(withoutEmoji)
                .replaceAll("")
            val trimmedInner = withoutSymbols.trim()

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

        // Reactions
        @JvmField
        val MY_REACTIONS = listOf(
            "\ud83d\udc4d", "\u2764\ufe0f", "\ud83d\udd25", "\ud83d\ude02",
            "\ud83d\ude2e", "\ud83d\ude22"
        )
    }

    /**
     * Assigned by connectSocket in onCreate before any emit. sendTypingState, markAsRead,
     * queueOutgoingMessage, loadMyDevices and onDestroy also test that it is initialized before
     * touching it.
     */
    lateinit var socket: Socket
    // Views
    lateinit var authContainer: LinearLayout
    @JvmField
    var chatListContainer: LinearLayout? = null
    lateinit var chatContainer: LinearLayout
    @JvmField
    var profileContainer: LinearLayout? = null
    @JvmField
    var authTitleText: TextView? = null
    @JvmField
    var authErrorText: TextView? = null
    @JvmField
    var authSwitchText: TextView? = null
    @JvmField
    var chatListTitleText: TextView? = null
    @JvmField
    var chatListEmptyText: TextView? = null
    @JvmField
    var connectionStatusText: TextView? = null
    @JvmField
    var authDivider: View? = null
    lateinit var loginInput: EditText
    lateinit var passwordInput: EditText
    lateinit var displayNameInput: EditText
    lateinit var usernameInput: EditText
    @JvmField
    var userSearchInput: EditText? = null
    @JvmField
    var searchContainer: LinearLayout? = null
    @JvmField
    var searchResultText: TextView? = null
    @JvmField
    var searchEmptyText: TextView? = null
    lateinit var searchButton: ImageButton
    lateinit var authButton: Button
    lateinit var toggleAuthModeButton: Button
    @JvmField
    var logoutButton: Button? = null
    @JvmField
    var profileButton: ImageButton? = null
    @JvmField
    var addContactButton: ImageButton? = null
    @JvmField
    var chatBackButton: ImageButton? = null
    @JvmField
    var callButton: ImageButton? = null
    @JvmField
    var videoCallButton: ImageButton? = null
    @JvmField
    var chatMenuButton: ImageButton? = null
    @JvmField
    var composerContainer: LinearLayout? = null
    lateinit var messageInput: EditText
    lateinit var sendButton: ImageButton
    lateinit var attachButton: ImageButton
    @JvmField
    var chatListRecycler: RecyclerView? = null
    lateinit var messagesRecycler: androidx.recyclerview.widget.RecyclerView
    @JvmField
    var chatTitleText: TextView? = null
    @JvmField
    var chatHeader: LinearLayout? = null
    @JvmField
    var chatSubtitleText: TextView? = null
    @JvmField
    var chatHeaderDivider: View? = null
    @JvmField
    var chatOverlayView: View? = null
    @JvmField
    var chatAvatarImage: ShapeableImageView? = null
    lateinit var chatAvatarPlaceholder: TextView
    @JvmField
    var myAvatarImage: ShapeableImageView? = null
    @JvmField
    var myAvatarPlaceholder: TextView? = null
    @JvmField
    var replyPreviewContainer: LinearLayout? = null
    @JvmField
    var replyCancelButton: ImageButton? = null
    @JvmField
    var profileAvatarImage: ShapeableImageView? = null
    lateinit var profileNameText: TextView
    @JvmField
    var profileUsernameText: TextView? = null
    lateinit var profileAboutText: TextView
    @JvmField
    var profileLastSeenText: TextView? = null
    @JvmField
    var profileStatusText: TextView? = null
    @JvmField
    var profileDevicesText: TextView? = null
    @JvmField
    var profileInfoText: TextView? = null
    @JvmField
    var myProfileContainer: LinearLayout? = null
    lateinit var myProfileBackButton: ImageButton
    lateinit var myProfileAvatarImage: ShapeableImageView
    lateinit var myProfileAvatarPlaceholder: TextView
    @JvmField
    var myProfileAvatarButton: Button? = null
    @JvmField
    var myProfileBannerButton: Button? = null
    @JvmField
    var myProfileDisplayNameInput: EditText? = null
    @JvmField
    var myProfileUsernameInput: EditText? = null
    @JvmField
    var myProfileAboutInput: EditText? = null
    @JvmField
    var myProfileEmailInput: EditText? = null
    @JvmField
    var myProfilePasswordInput: EditText? = null
    @JvmField
    var myProfileNewPasswordInput: EditText? = null
    @JvmField
    var myProfileErrorText: TextView? = null
    @JvmField
    var myProfileDevicesHintText: TextView? = null
    lateinit var myProfileDevicesContainer: LinearLayout
    lateinit var myProfileSaveButton: Button
    @JvmField
    var myProfileClearAboutButton: Button? = null
    @JvmField
    var myProfileClearBannerButton: Button? = null
    lateinit var addContactsBackButton: ImageButton
    lateinit var addContactsSearchInput: EditText
    lateinit var addContactsSearchButton: Button
    lateinit var addContactsResultText: TextView
    lateinit var addContactsCodeContainer: LinearLayout
    lateinit var addContactsCodeText: TextView
    lateinit var addContactsCopyCodeButton: Button
    lateinit var addContactsShareCodeButton: ImageButton
    @JvmField
    var addContactsApplyCodeButton: Button? = null
    @JvmField
    var addContactsCode: String = ""
    @JvmField
    var addContactsResultAvatar: ShapeableImageView? = null
    @JvmField
    var addContactsResultNameText: TextView? = null
    lateinit var messageSearchInput: EditText
    @JvmField
    var contactCodeInput: EditText? = null
    @JvmField
    var deviceNameInput: EditText? = null
    @JvmField
    var verificationCodeInput: EditText? = null
    @JvmField
    var attachmentCaptionInput: EditText? = null
    @JvmField
    var lastSearchQuery: String? = null
    /**
     * Full history of the open chat in display order. refreshMessageList shows only its last
     * loadedMessageCount entries, after the optional text filter, and the methods that change it
     * write it back through cacheMessages.
     */
    @JvmField
    var messages: List<ChatMessage> = emptyList()
    @JvmField
    var lastMessagesLoadTime: Long = 0L
    @JvmField
    val chatListAdapter = ChatUserAdapter(MainActivityAction(this, 2))
    @JvmField
    val messageAdapter = MessageListAdapter(
        MainActionRunner(this, 10),
        MainActivityAction(this, 3),
        MainActivityAction(this, 4),
        MessageStore(0, this),
        MessageMenuContinuation(1, this)
    )
    @JvmField
    var chatLoading: Boolean = false
    @JvmField
    var currentUserId: String? = null
    @JvmField
    var currentUsername: String = ""
    /**
     * Username of the open chat. Blank means the contact list is shown, which
     * updateChatVisibility, attachFiles, applyPendingShare, sendTypingState and onIncomingMessage
     * all test.
     */
    @JvmField
    var selectedChatUser: String = ""
    @JvmField
    var chatUsers: List<ChatUser> = emptyList()
    @JvmField
    var authToken: String? = null
    @JvmField
    var lastMessagesSnapshot: String? = null
    @JvmField
    var activeChatKey: String? = null
    @JvmField
    var lastLoadedUnreadCount: Int = 0
    @JvmField
    var attachmentType: String? = null
    @JvmField
    var callPeerUsername: String? = null
    @JvmField
    var callType: String = "audio"
    @JvmField
    var callId: Int = 0
    @JvmField
    var callStartMillis: Long = 0L
    @JvmField
    var callStatusText: String = "Соединение..."
    @JvmField
    var callOverlay: LinearLayout? = null
    @JvmField
    var callTitleText: TextView? = null
    @JvmField
    var callStatusLabel: TextView? = null
    @JvmField
    var callAvatarImage: ImageView? = null
    @JvmField
    var callVideoContainer: LinearLayout? = null
    @JvmField
    var localRenderer: SurfaceViewRenderer? = null
    @JvmField
    var remoteRenderer: SurfaceViewRenderer? = null
    @JvmField
    var renderersInitialized: Boolean = false
    @JvmField
    var callEndButton: ImageButton? = null
    @JvmField
    var callActionsContainer: LinearLayout? = null
    /**
     * Preferences holding each chat's message cache under buildChatKey keys and the cached contact
     * list under "cached_users:" plus the lower-cased own name. restoreLastChat scans its keys for
     * "chat:" entries when the contact list is missing.
     */
    @JvmField
    val preferencesProvider = lazy(MainActionRunner(this, 11)) as Lazy<SharedPreferences>
    @JvmField
    val sendProvider = lazy(MainActionRunner(this, 0)) as Lazy<SharedPreferences>
    @JvmField
    var foundUsers: List<ChatUser> = emptyList()
    @JvmField
    var unreadCount: Int = 0
    @JvmField
    var messageSearchIndex: Int = 0
    @JvmField
    val onlineUsers = LinkedHashSet<String>()
    @JvmField
    val typingUsers = LinkedHashSet<String>()
    @JvmField
    val unreadCounts = LinkedHashMap<String, Int>()
    @JvmField
    val lastSeenTimes = LinkedHashMap<String, String>()
    @JvmField
    val draftTexts = LinkedHashMap<String, String>()
    @JvmField
    val expandedMessageIds = LinkedHashSet<String>()
    @JvmField
    var attachmentSelectionMode: Boolean = false
    @JvmField
    val messageReactions = LinkedHashMap<String, Map<String, Int>>()
    @JvmField
    var attachmentSelectionChatKey: String? = null
    /**
     * Normalized urls of the attachments picked in selection mode. They apply only to the message
     * whose signature is stored in attachmentSelectionChatKey; resetChatState clears both.
     */
    @JvmField
    val selectedAttachmentUrls = LinkedHashSet<String>()
    @JvmField
    var messagePopup: PopupWindow? = null
    /**
     * Rectangle of the open popup. dispatchTouchEvent closes popupMenu on a press outside it, and
     * resetChatState empties it.
     */
    @JvmField
    val popupBounds = Rect()
    @JvmField
    var keyboardVisible: Boolean = false
    @JvmField
    var emojiPanelVisible: Boolean = false
    @JvmField
    val pollHandler = Handler(Looper.getMainLooper())
    @JvmField
    val pollRunnable = MainActivityRunnable(this, 3)
    @JvmField
    val typingHandler = Handler(Looper.getMainLooper())
    @JvmField
    val typingRunnable = MainActivityRunnable(this, 6)
    @JvmField
    val reconnectHandler = Handler(Looper.getMainLooper())
    @JvmField
    var peerConnection: org.webrtc.PeerConnection? = null
    @JvmField
    var callMuted: Boolean = false
    @JvmField
    var speakerOn: Boolean = false
    @JvmField
    var lastTypingSentAt: Long = 0L
    @JvmField
    val callTimeoutHandler = Handler(Looper.getMainLooper())
    @JvmField
    var mediaLoader: FileCache? = null
    @JvmField
    var callTimeoutTask: ProgressTicker? = null
    @JvmField
    val pendingUploads = LinkedHashMap<String, Any>()
    @JvmField
    var replyTargetMessage: ChatMessage? = null
    @JvmField
    var highlightedPosition: Int = 0
    @JvmField
    var profileUsername: String = ""
    @JvmField
    var currentProfileUser: ChatUser? = null
    @JvmField
    var profileAbout: String = ""
    @JvmField
    var dialogInput: EditText? = null
    @JvmField
    var profileSaving: Boolean = false
    @JvmField
    var pendingAvatarPath: String = ""
    @JvmField
    var uploadDialog: AlertDialog? = null
    @JvmField
    var uploadProgressBar: ProgressBar? = null
    @JvmField
    var uploadProgressText: TextView? = null
    @JvmField
    var uploadThread: Thread? = null
    @Volatile
    @JvmField
    var uploadCall: Call? = null
    @JvmField
    val uploadCancelled = AtomicBoolean(false)
    @JvmField
    var mediaRecorder: MediaRecorder? = null
    @JvmField
    var recordingFile: File? = null
    @JvmField
    var isRecording: Boolean = false
    @JvmField
    var recordingStartMillis: Long = 0L
    @JvmField
    var recordingStopMillis: Long = 0L
    @JvmField
    var recordingTouchStartX: Float = 0f
    @JvmField
    var recordingCancelled: Boolean = false
    @JvmField
    val recordingHandler = Handler(Looper.getMainLooper())
    @JvmField
    val recordingTicker = ProgressTicker(this, 1)
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    @JvmField
    var playingMessagePosition: Int? = null
    @JvmField
    val downloadingUrls = LinkedHashSet<String>()
    @JvmField
    val playbackHandler = Handler(Looper.getMainLooper())
    @JvmField
    val playbackProgressRunnable = ProgressTicker(this, 0)
    @JvmField
    val layoutChangeListener = MainActivityListener(this, 1)
    @JvmField
    val scrollListener = MainActivityListener(this, 0)
    /**
     * The launchers are created as field initializers, during construction and so before onCreate
     * runs; each pairs a result callback with a contract object.
     */
    @JvmField
    val permissionLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 6), ResultContract(1))
    @JvmField
    val callPermissionLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 8), ResultContract(1))
    @JvmField
    val pickAttachmentLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 3), ResultContract(0))
    @JvmField
    val pickAvatarLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 4), ResultContract(0))
    @JvmField
    val captureLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 5), ResultContract(5))
    @JvmField
    val pickFileLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 1), ResultContract(3))
    @JvmField
    val pickImageLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 2), ResultContract(3))
    @JvmField
    val pickBannerLauncher: ActivityResultLauncher<Any?> = registerLauncher(MainActivityResultCallback(this, 8), ResultContract(3))
    lateinit var headerContainer: LinearLayout
    lateinit var chatColumn: LinearLayout
    lateinit var backToListButton: ImageButton
    lateinit var usersRecycler: androidx.recyclerview.widget.RecyclerView
    lateinit var messagesLoadingBanner: TextView
    lateinit var chatUserProfilePage: LinearLayout
    lateinit var myProfilePage: LinearLayout
    @JvmField
    var myProfileIdInputView: EditText? = null
    lateinit var myProfileDisplayNameInputView: EditText
    lateinit var myProfileStatusInputView: EditText
    lateinit var myProfileAboutInputView: EditText
    lateinit var myProfileCurrentPasswordInputView: EditText
    lateinit var myProfileNewPasswordInputView: EditText
    // Views of the profile form that is currently being edited
    @JvmField
    var editAvatarImage: ShapeableImageView? = null
    @JvmField
    var editAvatarPlaceholder: TextView? = null
    @JvmField
    var editDisplayNameInput: EditText? = null
    @JvmField
    var editStatusInput: EditText? = null
    @JvmField
    var editAboutInput: EditText? = null
    @JvmField
    var editCurrentPasswordInput: EditText? = null
    @JvmField
    var editNewPasswordInput: EditText? = null
    @JvmField
    var draftText: String = ""
    @JvmField
    var lastActivityMillis = 0L
    /**
     * Preferences from which openUserChat removes the search-variant keys of the chat it opens.
     */
    @JvmField
    val sendLazy = lazy(MainActionRunner(this, 12)) as Lazy<SharedPreferences>
    /**
     * How many of the newest messages are shown. openChat starts it at up to 40 cached ones,
     * onIncomingMessage grows it, and refreshMessageList caps it at the size of the filtered list.
     */
    @JvmField
    var loadedMessageCount = 0
    @JvmField
    var autoScroll2 = false
    /**
     * While set, refreshMessageList shows only messages whose text contains searchQuery2,
     * case-insensitive, and onIncomingMessage does not add arrivals that don't match. openUserChat
     * clears it.
     */
    @JvmField
    var filterEnabled = false
    @JvmField
    var searchQuery2: String = ""
    /**
     * Message being replied to. replyTargetJson includes it in an outgoing message only when it
     * has a server id, and removeMessage and updateMessageText clear it when its message changes.
     */
    @JvmField
    var replyTarget: ChatMessage? = null
    @JvmField
    var callPeerName: String? = null
    /**
     * Epoch millis when the call connected, 0 while still connecting. updateLastSeenText shows
     * elapsed time only when it is positive, and startCall and resetCallState reset it.
     */
    @JvmField
    var callConnectedTime = 0L
    /**
     * Task posted by openChat 9 s after a normal chat open starts loading; cancelPendingTimeout
     * removes it before a new one is set.
     */
    @JvmField
    var pendingTimeout: PendingTimeoutTask? = null
    @JvmField
    val callHandler = Handler(Looper.getMainLooper())
    /**
     * clearReplyComposer empties the typed text only when this was positive.
     */
    @JvmField
    var replyCount: Int = 0
    lateinit var chatUserProfileUsername: TextView
    @JvmField
    var callerName: String? = null
    lateinit var myProfileCloseButton: ImageButton
    lateinit var chatNameLabel: TextView
    lateinit var chatStatusLabel: TextView
    lateinit var chatUnreadBadge: TextView
    lateinit var authTitle: TextView
    lateinit var authError: TextView
    lateinit var toggleAuthModeLink: TextView
    lateinit var emailInput: EditText
    lateinit var currentPasswordInput: EditText
    lateinit var nameInput: EditText
    lateinit var newPasswordInput: EditText
    lateinit var confirmPasswordInput: EditText
    lateinit var registerDisplayNameInput: EditText
    lateinit var replyComposerContainer: LinearLayout
    lateinit var replyComposerAuthor: TextView
    lateinit var replyComposerText: TextView
    lateinit var addContactsPage: LinearLayout
    lateinit var loginButton: Button
    // Auth form: true while the registration form is shown
    @JvmField
    var isLoading = false
    /**
     * Shared text waiting for an open chat; applyPendingShare appends it to the composer and
     * clears it.
     */
    @JvmField
    var pendingShareText: String? = null
    @JvmField
    var isRegisterMode = false
    @JvmField
    var isSearchMode = false
    /**
     * Set in onResume and cleared in onPause, so it is on only while the activity is in the
     * foreground; playNotificationTone plays only while it is set.
     */
    @JvmField
    var isDarkTheme = false
    @JvmField
    var lastToneTime = 0L
    lateinit var chatUserProfileAvatar: ShapeableImageView
    lateinit var chatUserProfileBigPlaceholder: TextView
    /**
     * Chat to open once the contacts are known, set from a notification or an accepted call.
     * openPendingChat clears it and pendingOpenDisplayName on a match; otherwise they wait for the
     * next contact list.
     */
    @JvmField
    var pendingOpenUsername: String? = null
    lateinit var chatUserProfileName: TextView
    @JvmField
    var pendingOpenDisplayName: String? = null
    @JvmField
    var pendingOpenChatId: String? = null
    /**
     * Holds the outgoing queue under "pending_outgoing_messages". It opens the same named file
     * that clearAuthPrefs, openUserChat and restoreLastChat open directly.
     */
    val appPrefs: SharedPreferences by lazy { getSharedPreferences("ru.norlaza.prefs", 0) }
    /**
     * Outgoing messages keyed by temporary id, in insertion order, oldest first. onCreate trims it
     * to 200 by dropping from the front, and savePendingMessages writes it back after each change.
     */
    @JvmField
    val pendingMessages = linkedMapOf<Int, PendingMessage>()
    @JvmField
    val pendingCallbackMap = LinkedHashMap<Int, ResponseCallback>()
    /**
     * Temporary ids already emitted on the current connection. emitPendingMessage skips ids found
     * here, and sendQueuedMessages clears the set so everything is sent again.
     */
    @JvmField
    val pendingInFlightIds = LinkedHashSet<Int>()
    // Ids of incoming messages whose delivery was already reported, at most 2000
    @JvmField
    val notifiedMessageIds = LinkedHashSet<Int>()
    @JvmField
    var replyPreview: String = ""
    /**
     * isNewMessage keeps signatures of messages it has already seen in this set, and locks on it
     * while reading or changing it.
     */
    @JvmField
    val mutedUsers = LinkedHashSet<String>()
    /**
     * A call accepted from a notification before sign-in is kept here together with
     * pendingAcceptedCaller and pendingCallType.
     */
    @JvmField
    var pendingCallId: Int = 0
    lateinit var authLayout: LinearLayout
    lateinit var chatTitle: TextView
    @JvmField
    var recordStartTime: Long = 0L
    lateinit var chatLayout: LinearLayout
    @JvmField
    var recordingDuration: Long = 0L
    @JvmField
    var recordingLocked: Boolean = false
    @JvmField
    var currentPlayingPath: Int? = null
    lateinit var mediaPreviewContainer: LinearLayout
    lateinit var voiceButton: ImageButton
    lateinit var mediaPreviewEmoji: TextView
    lateinit var emojiButton: ImageButton
    lateinit var searchPanel: LinearLayout
    lateinit var registerButton: Button
    @JvmField
    var isChatOpen: Boolean = false
    lateinit var searchInput: EditText
    @JvmField
    var isEditingMessage: Boolean = false
    lateinit var profileNameInput: EditText
    lateinit var mediaPreviewThumb: ShapeableImageView
    @JvmField
    var isSearchOpen: Boolean = false
    lateinit var replyPanel: LinearLayout
    /**
     * Ticker posted on callHandler while the call strip is shown. showCallOverlay replaces it, and
     * resetCallState and onPause remove it.
     */
    @JvmField
    var callHandler2: ProgressTicker? = null
    lateinit var typingIndicator: TextView
    @JvmField
    var pendingAcceptedCaller: String? = null
    /**
     * Shared file uris waiting for an open chat, without duplicates; applyPendingShare attaches
     * each one in its own upload.
     */
    @JvmField
    val pendingShares = ArrayList<Uri>()
    @JvmField
    var pendingCallType: String? = null
    /**
     * Per-chat reaction maps keyed by buildChatKey. Inner keys are "id:" plus the message id and
     * values map an emoji to its count.
     */
    @JvmField
    val dialogCache = LinkedHashMap<String, MutableMap<String, Map<String, Int>>>()
    @JvmField
    val mediaHandler = Handler(Looper.getMainLooper())
    @JvmField
    val recentActivity: LinkedHashMap<String, Long> = LinkedHashMap() // chat user (lowercase) -> last activity time
    @JvmField
    val activityPrefs = lazy(MainActionRunner(this, 13)) as Lazy<SharedPreferences>
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var myDisplayName = ""
    @JvmField
    var myAvatarUrl = ""
    lateinit var passwordConfirmInput: EditText
    lateinit var invitationCodeInput: EditText
    lateinit var connectingView: View
    lateinit var chatUserProfileStatus: TextView
    lateinit var chatUserNameView: TextView
    lateinit var profileSaveButton: Button
    lateinit var profileAvatarView: ShapeableImageView
    lateinit var myProfileDevicesEmptyView: TextView
    lateinit var myProfileDevicesHintView: TextView
    @JvmField
    var callStatusText2: TextView? = null
    @JvmField
    var isLoadingMessages = false
    @JvmField
    var pendingMessagesLoaded = false
    @JvmField
    var popupMenu: PopupWindow? = null
    lateinit var headerTitle: TextView
    lateinit var sessionUser: TextView
    lateinit var chatWith: TextView
    lateinit var chatAvatarContainer: View
    lateinit var replyComposerCloseButton: ImageButton
    lateinit var addContactsButton: Button
    lateinit var chatSearchButton: ImageButton
    lateinit var callTypeButton: ImageButton
    lateinit var messageSearchInlineContainer: LinearLayout
    lateinit var messageSearchInlineInput: EditText
    lateinit var messageSearchInlineApplyButton: ImageButton
    lateinit var messageSearchInlineResetButton: ImageButton
    lateinit var emojiPanel: LinearLayout
    lateinit var divider: View
    lateinit var myAvatarContainer: View
    lateinit var chatUserAvatar: ShapeableImageView
    lateinit var bannerView: ShapeableImageView
    lateinit var lengthText: TextView
    lateinit var chatUserProfileBackButton: ImageButton
    lateinit var chatUserProfileLoginText: TextView
    lateinit var chatUserProfileAboutText: TextView
    lateinit var chatUserProfileDevicesText: TextView
    lateinit var chatUserProfileLastSeen: TextView
    lateinit var myProfileChooseAvatarButton: Button
    lateinit var myProfileClearAvatarButton: Button
    lateinit var myProfileRefreshDevicesButton: Button
    lateinit var myProfileLogoutButton: Button
    lateinit var addContactsGenerateCodeButton: Button
    lateinit var splashContainer: LinearLayout
    /**
     * One OkHttp client, created on first use and shared by file and voice uploads.
     */
    @JvmField
    val httpClientHolder: Lazy<OkHttpClient> = lazy { OkHttpClient() }
    @JvmField
    val micPermissionHandler = CallAndMessageReceiver(this, 1)
    @JvmField
    val callSignalReceiver = CallAndMessageReceiver(this, 0)
    /**
     * uploadFile returns null at once while this is set; attachFiles clears it before starting a
     * new batch.
     */
    @JvmField
    val connectingFlag = AtomicBoolean(false)
    @JvmField
    var progressBar: ProgressBar? = null
    @JvmField
    var errorText: TextView? = null
    /**
     * HTTP call of the part now uploading, set around execute and cleared in finally. Volatile
     * makes the current value visible to threads other than the upload thread.
     */
    @Volatile
    @JvmField
    var activeCall: Call? = null
    /**
     * Status strings keyed by server message id. editMessage merges the one for a newly confirmed
     * id and then removes it.
     */
    @JvmField
    val attachmentCache = LinkedHashMap<Int, String>()
    lateinit var attachmentPanel: LinearLayout
    lateinit var emptyStateText: TextView
    lateinit var composeInput: EditText
    @JvmField
    var audioRecordingStartedAt = 0L
    lateinit var attachmentButton: ImageButton
    lateinit var authModeTitle: TextView
    lateinit var submitButton: Button
    @JvmField
    var typingIndicatorShown = false
    @JvmField
    var isLoginMode = false
    @JvmField
    var autoScroll = false
    @JvmField
    var messageSearchQuery = ""
    @JvmField
    val localMessages = ArrayList<ChatMessage>()
    // The typing-stop task of the open chat, posted on callHandler 20 s after the chat opens
    @JvmField
    var typingStopTask: CallTimeoutRunnable? = null

    /**
     * Fills the own-profile page from a profile response and shows it in place of the header,
     * list, chat and call strip. A missing or placeholder username or display name falls back to
     * currentUsername, and the avatar url is kept in draftText. The edit* fields are pointed at
     * the own-profile views so later code works on this form, both password fields are emptied,
     * and the device list is reloaded.
     */
    fun bindMyProfile(body: JSONObject) {
        var username = cleanValue(body.optString("username", currentUsername))
        if (username.isBlank()) {
            username = currentUsername
        }

        val authToken = cleanValue(body.optString("display_name", currentUsername))
        val displayName = if (authToken.isBlank()) currentUsername else authToken

        val p2p = cleanValue(body.optString("status_text", ""))
        val xmppPort = cleanValue(body.optString("about", ""))
        draftText = cleanValue(body.optString("avatar_url", ""))

        editAvatarImage = myProfileAvatarImage
        editAvatarPlaceholder = myProfileAvatarPlaceholder
        editDisplayNameInput = myProfileDisplayNameInputView
        editStatusInput = myProfileStatusInputView
        editAboutInput = myProfileAboutInputView
        editCurrentPasswordInput = myProfileCurrentPasswordInputView
        editNewPasswordInput = myProfileNewPasswordInputView

        myProfileIdInputView?.setText(username)
        myProfileDisplayNameInputView.setText(displayName)
        myProfileStatusInputView.setText(p2p)
        myProfileAboutInputView.setText(xmppPort)
        myProfileCurrentPasswordInputView.setText("")
        myProfileNewPasswordInputView.setText("")

        bindAvatar(
            myProfileAvatarImage,
            myProfileAvatarPlaceholder,
            displayName,
            draftText,
            currentUsername
        )

        headerContainer.visibility = View.GONE
        callOverlay?.visibility = View.GONE
        chatColumn.visibility = View.GONE
        usersRecycler.visibility = View.GONE
        myProfilePage.visibility = View.VISIBLE

        loadMyDevices()
    }

    /**
     * Does nothing unless a chat is open and its column is visible. The current entry in chatUsers
     * is preferred, falling back to the last bound currentProfileUser, and the profile page is
     * filled before it is shown.
     */
    fun reopenUserProfile() {
        if (selectedChatUser.isBlank() || chatColumn.visibility != View.VISIBLE) {
            return
        }
        val user = chatUsers.firstOrNull { it.username.equals(selectedChatUser, ignoreCase = true) }
            ?: currentProfileUser
            ?: return
        showUserProfile(user)
        chatUserProfilePage.visibility = View.VISIBLE
    }

    /**
     * Records peer, type and id, and starts CallActivity with the same values as extras. The
     * status label reads calling for an outgoing call and connecting for an incoming one, and the
     * connected time is reset so no duration is shown yet. The call type is kept in
     * attachmentType, which showCallOverlay and onResume also use for it.
     */
    fun startCall(to: String?, callType: String?, id: Int, outgoing: Boolean) {
        callPeerName = to
        attachmentType = callType
        callId = id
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

    /**
     * Reply block for an outgoing message: null when nothing is targeted or the target has no
     * server id yet, else its id, the sender's display name, a preview from messagePreview and its
     * type.
     */
    fun replyTargetJson(): JSONObject? {
        val target = replyTarget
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
        pendingTimeout?.let { mainHandler.removeCallbacks(it) }
        pendingTimeout = null
    }

    /**
     * Switches the screen to one chat. The old chat's typing signal is stopped while
     * selectedChatUser still names it, and search, filter, add-contacts and reply state are
     * cleared. Then the chat is remembered for restoreLastChat, the message view is emptied,
     * unread counts reset in the badge and the list, reactions bound, pending shares applied and
     * history loaded through openChat.
     */
    fun openUserChat(user: ChatUser) {
        lastActivityMillis = System.currentTimeMillis()
        sendTypingState(false)
        setTypingIndicator(false)
        cancelPendingTimeout()
        hideMessageSearchInline()
        filterEnabled = false
        searchQuery2 = ""
        hideAddContacts()
        selectedChatUser = user.username

        val myLogin = currentUsername
        // The last chat is stored per lower-cased own username, so several accounts on one device
        // keep separate entries; restoreLastChat reads the same key.
        if (!myLogin.isBlank() && !user.username.isBlank()) {
            val normalizedMe = myLogin.trim().lowercase(Locale.ROOT)
            getSharedPreferences("ru.norlaza.prefs", 0)
                .edit()
                .putString("last_opened_chat:$normalizedMe", user.username.trim())
                .apply()
        }

        messagesRecycler.visibility = View.VISIBLE
        clearReplyComposer()
        // The list is emptied and the loading banner shown before loading, so the previous chat's
        // messages never appear under the new header.
        messages = emptyList()
        loadedMessageCount = 0
        unreadCount = 0
        autoScroll2 = false
        messageAdapter.messageList.submitList(emptyList(), null)
        messagesLoadingBanner.visibility = View.VISIBLE
        // Search variants of both username and display name are merged without repeats, and each
        // one is removed as a key from the preferences behind sendLazy; apply writes the removal
        // asynchronously.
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

        // The list entry's unread count is zeroed through copy, replacing the ChatUser instead of
        // changing it, and the adapter gets the new list.
        chatUsers = chatUsers.map { element ->
            if (element.username.equals(user.username, ignoreCase = true)) element.copy(unreadCount = 0) else element
        }
        chatListAdapter.setItems(chatUsers)
        updateChatVisibility()
        // Back is disabled as the chat opens, and a task is posted on the button for 900 ms later.
        backToListButton.isEnabled = false
        backToListButton.postDelayed(MainActivityRunnable(this, 15), 900L)
        messageAdapter.setReactions(ensureDialogCache(user.username))
        applyPendingShare()
        // A normal open: the cache is shown first, the 9 s timeout armed, then history requested.
        openChat(user.username, false, null)

        val peer = user.username
        cancelTypingStopTask()
        // The task is kept in typingStopTask and fires 20 s after the chat opens.
        CallTimeoutRunnable(this, peer, 9, false).also {
            typingStopTask = it
            callHandler.postDelayed(it, 20000L)
        }
    }

    /**
     * Drops the attachment selection and the popup bounds, then removes the adapter's entry for
     * its last message key. The key is read before the field is cleared so removeMessageByKey
     * still receives it.
     */
    fun resetChatState() {
        attachmentSelectionChatKey = null
        selectedAttachmentUrls.clear()
        popupBounds.setEmpty()
        val key = messageAdapter.lastMessageKey
        messageAdapter.lastMessageKey = null
        messageAdapter.loadingUrls.clear()
        messageAdapter.removeMessageByKey(key)
    }

    /**
     * Names on both sides go through normalizeQuery, so case and a leading emoji or symbol don't
     * matter. Example: a pending "💬 Team" matches a user whose display name is "team". On a match
     * the chat opens and both pending values are cleared; otherwise they stay for the next contact
     * list.
     */
    fun openPendingChat(users: List<ChatUser>): Boolean {
        val pendingUsername = pendingOpenUsername ?: return false
        val target = normalizeQuery(pendingUsername)
        val targetDisplay = normalizeQuery(pendingOpenDisplayName)
        // Match by username or display name against either pending value
        val match = users.firstOrNull { user ->
            val username = normalizeQuery(user.username)
            val displayName = normalizeQuery(user.displayName)
            username == target || displayName == target ||
                (!targetDisplay.isBlank() && (username == targetDisplay || displayName == targetDisplay))
        }
        if (match != null) {
            openUserChat(match)
            pendingOpenUsername = null
            pendingOpenDisplayName = null
            return true
        }
        return false
    }

    /**
     * The first edit uses commit, so the token and last username are removed from disk before the
     * in-memory token is cleared.
     */
    fun clearAuthPrefs() {
        getSharedPreferences("ru.norlaza.prefs", 0).edit().remove("auth_token").remove("last_username")
            .commit()
        getSharedPreferences("ru.norlaza.prefs", 0).edit().remove("last_username").apply()
        authToken = null
    }

    /**
     * Turns a socket or history payload into a ChatMessage. A nested message object replaces the
     * outer one. Sender and recipient are read under several key names, and status is kept only
     * for the user's own messages, normalized by normalizeStatus. Attachments come from
     * parseAttachments, and the first one supplies the flat attachment fields, the payload's own
     * attachment keys serving when there is none.
     */
    fun parseChatMessage(json: JSONObject): ChatMessage {
        var payload = json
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
                // Parsed JSON is taken as an envelope only when it carries something to use:
                // attachments, a reply or forward block, a url for non-plain types or a text key
                // for plain messages. Other text that merely looks like JSON stays as written.
                // Example: a text of {"text":"hi","reply":{...}} gives text "hi" with the reply
                // block.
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

        val replyObj = payload.optJSONObject("reply") ?: meta?.optJSONObject("reply")
        val forwardObj = payload.optJSONObject("forward") ?: meta?.optJSONObject("forward")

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
        // The payload's flag wins; the envelope's is read only when the payload has none.
        val edited = payload.optBoolean("edited", meta?.optBoolean("edited", false) ?: false)

        // Text from the envelope replaces the raw body when the envelope has a text key. Numeric
        // duration text is clamped to Int.MAX_VALUE before conversion; a non-numeric value falls
        // back to optInt, which gives 0 when it can't convert.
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
            replyToMessageId = replyObj?.optInt("messageId", replyObj.optInt("message_id", 0)) ?: 0,
            replyToSender = cleanValue(replyObj?.optString("sender", replyObj.optString("from", "")) ?: ""),
            replyToText = cleanValue(replyObj?.optString("text", replyObj.optString("body", "")) ?: ""),
            replyToType = replyObj?.optString("type", "") ?: "",
            isForwarded = forwardObj != null,
            forwardedFrom = cleanValue(forwardObj?.optString("from", forwardObj.optString("forwardedFrom", "")) ?: ""),
            callType = payload.optString("call_type", ""),
            callStatus = payload.optString("call_status", ""),
            callDuration = payload.optString("duration", "0").toLongOrNull()?.let { if (it > Int.MAX_VALUE) Int.MAX_VALUE else it.toInt() } ?: payload.optInt("duration", 0),
            msgStatus = if (from.equals(currentUsername, ignoreCase = true)) normalizeStatus(normalizedStatus) else "",
            isEdited = edited,
            attachmentDurationSec = attachment?.durationSec ?: payload.optInt("attachmentDurationSec", 0),
            clientMessageId = payload.optString("client_message_id", ""),
            attachments = attachments
        )
    }

    fun clearUnreadCount() {
        if (unreadCount == 0) return
        unreadCount = 0
        updateUnreadBadge()
    }

    /**
     * Resets the reply state, hides the reply bar and restores the default hint. The typed text is
     * cleared only when replyCount was positive; otherwise the draft stays in the input.
     */
    fun clearReplyComposer() {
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

    /**
     * Acts only when the add-contacts page exists and is showing. Returns to the open chat if
     * there is one, else to the list, and brings the call strip back while callerName is set.
     */
    fun hideAddContacts() {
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
        if (!::chatUserProfilePage.isInitialized) return
        chatUserProfilePage.visibility = View.GONE
    }

    fun savePendingMessages() {
        // Writes only once the queue was loaded in onCreate. Otherwise the previously stored queue
        // is left untouched.
        if (!pendingMessagesLoaded) {
            return
        }
        // Stores each entry's temporary id, payload text, creation time and attempt count, the
        // same fields onCreate reads back; apply writes asynchronously.
        val array = JSONArray()
        pendingMessages.values.forEach { item ->
            val obj = JSONObject()
            obj.put("tempId", item.tempId)
            obj.put("payloadJson", item.payloadJson)
            obj.put("createdAtMs", item.createdAtMs)
            obj.put("attempts", item.attempts)
            array.put(obj)
        }
        appPrefs.edit().putString("pending_outgoing_messages", array.toString()).apply()
    }

    /**
     * Same way back as hideAddContacts, for the own-profile page.
     */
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

    /**
     * Plays a short tone for a message from someone else, only while isDarkTheme is set, and at
     * most once per 250 ms, so a burst of messages gives a single tone. The generator is released
     * in finally right after starting, and a failure to create it is ignored.
     */
    fun playNotificationTone(sender: String) {
        if (!isDarkTheme || sender.equals(currentUsername, ignoreCase = true)) {
            return
        }
        val now = System.currentTimeMillis()
        if (now - lastToneTime < 250L) {
            return
        }
        lastToneTime = now
        try {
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
        // Each expired id leaves the queue, the callback map and the in-flight set together, so
        // the three stay in step. Nothing is saved here; onCreate saves after calling this.
        if (expiredIds.isNotEmpty()) {
            for (id in expiredIds) {
                pendingMessages.remove(id)
                pendingCallbackMap.remove(id)
                pendingInFlightIds.remove(id)
            }
        }
    }

    /**
     * Needs an open chat; otherwise the share stays pending. Pending values are taken and cleared
     * first. Shared text is appended after a newline to whatever is typed, with the cursor moved
     * to the end, and each uri is attached in its own attachFiles call, so each becomes its own
     * upload batch.
     */
    fun applyPendingShare() {
        if (selectedChatUser.isBlank()) return
        val sharedText = pendingShareText
        val sharedUris = pendingShares.toList()
        pendingShareText = null
        pendingShares.clear()
        if (!sharedText.isNullOrBlank()) {
            val current = messageInput.text?.toString() ?: ""
            val combined = if (!current.isBlank()) current + "\n" + sharedText else sharedText
            messageInput.setText(combined)
            messageInput.setSelection(combined.length)
        }
        for (uri in sharedUris) {
            attachFiles(listOf(uri), mapOf(uri to ""))
        }
    }

    /**
     * Own messages always count as new. Others are keyed by server id or, without one, by a
     * composite that differs from messageSignature: it adds the attachment name and leaves out
     * timestamp, reply and forward fields. Returns false for a key already recorded, so a message
     * that arrives under two event names is handled once.
     */
    fun isNewMessage(message: ChatMessage): Boolean {
        if (message.from.equals(currentUsername, ignoreCase = true)) {
            return true
        }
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

    /**
     * Key shared by both sides of a conversation: the two lower-cased names in sorted order.
     * Example: me "Bob" and other "alice" give "chat:alice:bob" whichever side builds it.
     * restoreLastChat splits these keys on ':' and expects three parts, so a name containing ':'
     * gives a key it skips.
     */
    fun buildChatKey(name: String): String {
        val me = currentUsername.trim().lowercase()
        val other = name.trim().lowercase()
        return if (me <= other) "chat:$me:$other" else "chat:$other:$me"
    }

    /**
     * With a url, Glide loads the image, rounded by 8 dp, with an error icon on failure. Without
     * one, initials are shown on a colour derived from colorKey: first letters of the first two
     * words, else the first two letters of a single word, else its one letter, and "ME" for an
     * empty name. Example: "anna maria" gives "AM" and "bo" gives "BO".
     */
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
            Glide.with(this)
                .load(FileCache.resolveImageModel(this, url))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .transform(CenterCrop(), RoundedCorners(dpToPx(8)))
                .error(android.R.drawable.ic_menu_report_image)
                .into(avatarView)
            return
        }
        avatarView.visibility = View.GONE
        placeholderView.visibility = View.VISIBLE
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

    /**
     * A message without a server id is refused with a toast, because the request names the message
     * only by messageId. mode is sent unchanged and also handed to the ack callback.
     */
    fun deleteMessage(message: ChatMessage, mode: String) {
        if (message.id <= 0) {
            showToast("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0435\u0449\u0435 \u043d\u0435 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0435")
            return
        }
        val payload = JSONObject()
        payload.put("messageId", message.id)
        payload.put("mode", mode)
        socket.emit("delete_message", payload, MessageAckCallback(this, mode, message, 2))
    }

    /**
     * Returns the live map for the chat, creating it on first use, so callers' changes are kept in
     * dialogCache.
     */
    fun ensureDialogCache(key: String): MutableMap<String, Map<String, Int>> =
        dialogCache.getOrPut(buildChatKey(key)) { LinkedHashMap() }


    // ── Call UI ──────────────────────────────────────────────────────
    fun resetCallState() {
        // Clears the call fields, stops the duration ticker and hides the strip;
        // applyMediaType("audio") also detaches the video renderers from CallMedia.
        callPeerName = null
        callId = 0
        callConnectedTime = 0L
        callStatusText = "Соединение..."
        callHandler2?.let { callHandler.removeCallbacks(it) }
        callHandler2 = null
        applyMediaType("audio")
        callOverlay?.visibility = View.GONE
    }

    /**
     * Builds ChatUser entries from a user array or a wrapped one (see normalizeUsers); anything
     * else is ignored. Entries without a username and the signed-in user are skipped, a missing
     * display name falls back to the username, snake_case keys win over camelCase, and unread
     * counts start at 0. The result is posted to the UI thread, so the method can run on a socket
     * thread.
     */
    fun parseUsers(arg: Any?) {
        val arr: JSONArray = when (arg) {
            is JSONArray -> arg
            is JSONObject -> normalizeUsers(arg) as? JSONArray
            else -> null
        } ?: return

        val users = ArrayList<ChatUser>()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val username = obj.optString("username", "")
            if (username.isBlank() || username.equals(currentUsername, true)) continue
            val displayname = cleanValue(obj.optString("display_name", obj.optString("displayName", username)))
            users += ChatUser(
                username,
                if (displayname.isBlank()) username else displayname,
                obj.optString("status", ""),
                cleanValue(obj.optString("status_text", obj.optString("statusText", ""))),
                cleanValue(obj.optString("about", "")),
                cleanValue(obj.optString("avatar_url", obj.optString("avatarUrl", ""))),
                obj.optString("last_seen", obj.optString("lastSeen", "")),
                0
            )
        }
        runOnUiThread(DispatchRunnable(users, 16, this))
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A touch outside the open popup closes it
        if (event.actionMasked == MotionEvent.ACTION_DOWN && popupMenu != null) {
            // Raw screen coordinates are used, and the event is passed to super either way, so the
            // tap that closes the popup also reaches the view under it.
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            if (!popupBounds.contains(x, y)) {
                popupMenu?.dismiss()
                hideAddContacts()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Shows the last loadedMessageCount messages after the optional text filter and keeps the
     * reading position. Before submitting, the first visible message's signature and pixel offset
     * are recorded and given to RefreshCallback. When the visible list is unchanged nothing is
     * submitted: afterRender runs at once, and a forced scroll still goes to the bottom and clears
     * the unread count.
     */
    fun refreshMessageList(forceScrollToBottom: Boolean, preserveScroll: Boolean, afterRender: (() -> Unit)?) {
        val layoutManager = messagesRecycler.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
        val firstVisiblePos = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val firstVisibleBeforeKey = (messageAdapter.messageList.currentList.getOrNull(firstVisiblePos) as ChatMessage?)?.let { messageSignature(it) }
        val topOffset = layoutManager?.findViewByPosition(firstVisiblePos)?.top ?: 0

        val filteredSource = if (filterEnabled) {
            val query = searchQuery2.trim().lowercase(Locale.ROOT)
            if (query.isBlank()) messages else messages.filter { it.text.lowercase(Locale.ROOT).contains(query) }
        } else {
            messages
        }

        // The count is clamped to the filtered size and stored back. Example: 120 messages and a
        // count of 40 with a filter matching 5 show those 5 and leave the count at 5.
        val safeLoadedCount = minOf(loadedMessageCount, filteredSource.size)
        loadedMessageCount = safeLoadedCount

        val visibleMessages = if (safeLoadedCount > 0) filteredSource.takeLast(safeLoadedCount) else emptyList()

        // Elements are compared with equals, so an edited copy of a message counts as a change and
        // is submitted.
        if (visibleMessages == messageAdapter.messageList.currentList.toList()) {
            afterRender?.invoke()
            if (forceScrollToBottom) {
                scrollToBottom()
                clearUnreadCount()
            }
            return
        }

        val submit = RefreshCallback(afterRender, forceScrollToBottom, this, preserveScroll, firstVisibleBeforeKey, layoutManager, topOffset)

        // A copy of the list is submitted; the second argument is the commit callback, run once
        // the new list is in place.
        messageAdapter.messageList.submitList(visibleMessages.toList(), CommitRunnable(15, submit))
    }

    /**
     * Creates the socket without connecting; onCreate connects only after all listeners are
     * attached, so no early event arrives unheard. Reconnection is unlimited with a 1 s delay,
     * WebSocket first and polling as fallback. Four event names share one message listener, so all
     * four are handled the same way.
     */
    fun connectSocket() {
        val options = IO.Options().apply {
            reconnection = true
            reconnectionAttempts = Int.MAX_VALUE
            reconnectionDelay = 1000
            transports = arrayOf("websocket", "polling")
        }
        socket = IO.socket("https://messenger.example", options)
        socket.on(Socket.EVENT_CONNECT,                  SocketEventListener(this, 0))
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

    /**
     * Does nothing unless recording. Stops and releases the recorder, then measures the wall-clock
     * time since recordStartTime. Longer than one second with send set uploads the file; otherwise
     * the file is deleted, with a cancel toast when cancelled and a too-short toast in every other
     * case. A failing stop only logs and releases the recorder; recordingLocked is reset in all
     * cases.
     */
    fun stopRecording(send: Boolean, cancelled: Boolean) {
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
            recordingLocked = false
        }
    }

    /**
     * Handles shares, call actions and requests to open a chat. Shared text and stream uris, read
     * through IntentExtras on API 33 and later and through the older extras before that, are
     * queued and applied at once when a chat is open; otherwise the user is asked to pick one. For
     * other intents the action may come in an "action" extra instead of the intent's own action.
     */
    fun handleIncomingIntent(intent: Intent?) {
        intent ?: return

        val action = intent.action
        if (action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE) {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)?.trim()?.takeIf { it.isNotBlank() }
            val sharedUris = ArrayList<Uri>()
            if (action == Intent.ACTION_SEND) {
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
                if (!sharedText.isNullOrBlank()) pendingShareText = sharedText
                sharedUris.forEach { uri ->
                    if (uri !in pendingShares) pendingShares += uri
                }
                applyPendingShare()
                if (selectedChatUser.isBlank()) showToast("Выберите чат для пересылки")
            }
            return
        }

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

        // Accepting stops the incoming-call service and cancels its notification before anything
        // else. The call id may arrive as a string extra or an int extra, the string tried first.
        if (openAction == "ru.norlaza.call.ACCEPT") {
            val from = intent.getStringExtra("from")
            if (from != null) {
                val display = intent.getStringExtra("from_display")
                    ?.takeIf { it.isNotBlank() } ?: from
                val id = intent.getStringExtra("call_id")?.toIntOrNull()
                    ?: intent.getIntExtra("call_id", 0)
                val type = intent.getStringExtra("call_type") ?: "audio"

                stopService(Intent(this, IncomingCallForegroundService::class.java))
                val nm = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(999)

                // Not signed in yet: keep the call to accept it after login
                if (currentUsername.isBlank()) {
                    pendingOpenUsername = from
                    pendingOpenDisplayName = display
                    pendingAcceptedCaller = from
                    pendingCallId = id
                    pendingCallType = type
                    return
                }

                // The chat opens now if the caller is already a known contact, else after
                // loadUserContacts; the call itself goes to CallActivity through acceptCall.
                pendingOpenUsername = from
                pendingOpenDisplayName = display
                if (!openPendingChat(chatUsers)) {
                    loadUserContacts()
                }
                acceptCall(from, type, id, false)
                return
            }
        } else {
            // Every intent other than accept, the in-call-panel one included, is checked for a
            // chat to open, by username or failing that by display name; before sign-in it is only
            // stored.
            val openChatName = intent.getStringExtra("from")
            val openChatDisplay = intent.getStringExtra("from_display")?.takeIf { it.isNotBlank() }
            val chatName = openChatName?.takeIf { it.isNotBlank() } ?: openChatDisplay
            if (chatName != null) {
                pendingOpenUsername = chatName
                pendingOpenDisplayName = openChatDisplay
                if (currentUsername.isBlank()) return
                if (!openPendingChat(chatUsers)) {
                    loadUserContacts()
                }
            }
        }
    }

    /**
     * The progress ticker is removed first, before the player goes away. The player is stopped
     * only while playing, then released.
     */
    fun stopPlayback() {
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

    // ─── Scrolling ────────────────────────────────────────────────────────────
    fun isScrolledToBottom(): Boolean {
        // True without a linear layout manager or without items, else only when the last item is
        // visible. isNearBottom below allows one item of slack: with 50 items, last visible
        // position 48 is near but not at the bottom.
        val lm = messagesRecycler.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
            ?: return true
        val lastVisible = lm.findLastVisibleItemPosition()
        val total = messageAdapter.itemCount
        return total <= 0 || lastVisible >= total - 1
    }

    /**
     * onIncomingMessage uses this to decide whether a new arrival scrolls the list to the end.
     */
    fun isNearBottom(): Boolean {
        val lm = messagesRecycler.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
            ?: return true
        val lastVisible = lm.findLastVisibleItemPosition()
        val total = messageAdapter.itemCount
        return total <= 0 || lastVisible >= total - 2
    }

    // ─── Storage helpers ─────────────────────────────────────────────────────
    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads the chat cache written by cacheMessages; any parse error gives an empty list rather
     * than part of one. Entries go through deduplicateMessages, so a cache holding a local copy
     * next to its confirmed message is cleaned on load. Empty when nobody is signed in.
     */
    fun loadCachedMessages(username: String): List<ChatMessage> {
        if (currentUsername.isBlank() || username.isBlank()) return emptyList()
        val prefs = preferencesProvider.value
        val raw = prefs.getString(buildChatKey(username), null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            val list = ArrayList<ChatMessage>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                list.add(ChatMessage(
                    id = obj.optInt("id", 0), from = obj.optString("from", ""),
                    to = obj.optString("to", ""), type = obj.optString("type", "message"),
                    text = obj.optString("text", ""), timestamp = obj.optString("timestamp", ""),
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

    /**
     * Rebuilds recentActivity from the signed-in user's stored entry, lower-casing keys and
     * dropping times of 0 or less. The map stays empty when nobody is signed in, nothing is stored
     * or the JSON doesn't parse.
     */
    fun loadRecentActivity() {
        recentActivity.clear()
        val me = currentUsername.trim().lowercase(java.util.Locale.ROOT)
        if (me.isBlank()) return
        val prefs = activityPrefs.value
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
        // List and chat column are shown exclusively, chosen only by whether selectedChatUser is
        // blank.
        val showList = selectedChatUser.isBlank()
        headerContainer.visibility = if (showList) View.VISIBLE else View.GONE
        usersRecycler.visibility = if (showList) View.VISIBLE else View.GONE
        chatColumn.visibility = if (showList) View.GONE else View.VISIBLE
        if (!showList) messagesRecycler.visibility = View.VISIBLE
        if (showList) chatUserProfileStatus.visibility = View.GONE
    }

    // ─── Auth mode toggle ─────────────────────────────────────────────────────
    fun toggleAuthMode() {
        // Flips between sign-in and registration. The confirm and invitation fields show only when
        // registering and are emptied on every switch, as is the error text.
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
    fun openChat(username: String, instant: Boolean, onSuccess: (() -> Any?)?) {
        // instant means a quiet reload: it skips the cache, banner and timeout, and with a filter
        // on for the open chat it returns at once. A normal open shows up to 40 cached messages,
        // arms a 9 s timeout, then requests history. Without a connection a one-time connect
        // listener repeats the request.
        if (instant && filterEnabled && username == selectedChatUser) {
            onSuccess?.invoke()
            return
        }
        if (!instant) {
            cancelPendingTimeout()
            pendingTimeout = PendingTimeoutTask(username, this, 1).also {
                mainHandler.postDelayed(it, 9000L)
            }
        }

        if (!instant) {
            val cached = loadCachedMessages(username)
            if (cached.isNotEmpty()) {
                messages = cached
                // Example: 300 cached messages show the newest 40; 12 cached show all 12.
                loadedMessageCount = minOf(cached.size, 40)
                refreshMessageList(true, false, HistoryCallback(username, 2, this))
            } else {
                messages = emptyList()
                loadedMessageCount = 0
                messageAdapter.messageList.submitList(emptyList(), null)
                if (username == selectedChatUser) messagesRecycler.visibility = View.VISIBLE
            }
        }

        if (!instant) messagesLoadingBanner.visibility = View.VISIBLE

        if (!socket.connected()) {
            runOnUiThread { showToast("Нет соединения с сервером") }
            socket.once(Socket.EVENT_CONNECT, MainActivitySocketListener(this, username, instant, onSuccess))
            onSuccess?.invoke()
            return
        }

        socket.emit("get_history", JSONObject().put("withUser", username), MessageAckCallback(this, username, onSuccess, 0))
    }

    // ─── Load my devices ──────────────────────────────────────────────────────
    fun loadMyDevices() {
        // Without a connected socket the device list is emptied and offline texts are shown;
        // otherwise a loading text stays up while get_my_devices is answered.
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
        // Hidden when no chat is open or nothing is unread; counts above 99 show as "99+".
        if (selectedChatUser.isBlank() || unreadCount <= 0) {
            chatUnreadBadge.visibility = View.GONE
            return
        }
        chatUnreadBadge.visibility = View.VISIBLE
        chatUnreadBadge.text = if (unreadCount > 99) "99+" else unreadCount.toString()
    }

    /**
     * Writes the call strip's status: the plain status while connecting, else the status plus
     * elapsed mm:ss. Example: connected 125 s ago gives the status followed by "• 02:05". Minutes
     * don't wrap, so one hour shows as 60:00.
     */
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

    /**
     * Prepares the window to show over the lock screen, sets the layout, insets and notification
     * channels, finds the views, rebuilds the profile panel, and wires lists and listeners. It
     * then restores the outgoing queue, creates the socket, restores a saved session and connects
     * last. restoreLastChat therefore runs while the socket is still disconnected, so a chat it
     * reopens waits for the connect event before requesting history.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // From API 27 the lock-screen behaviour is set through helpers; older versions use the
        // window flags.
        if (Build.VERSION.SDK_INT >= 27) {
            WindowHelper.showWhenLocked(this)
            WindowHelper.turnScreenOn(this)
            val km = getSystemService(android.app.KeyguardManager::class.java)
            km?.let { NotificationHelper.requestDismissKeyguard(it, this) }
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }

        setContentView(R.layout.activity_main)
        run {
            // The root's initial padding is captured before the insets listener is registered,
            // then insets are requested once.
            val content = findViewById<ViewGroup>(android.R.id.content)
            content.getChildAt(0)?.let { root ->
                val initial = InsetsPadding(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, 1)
                InsetsListenerRegistrar.register(root, initial)
                root.requestApplyInsets()
            }
        }
        EdgeToEdgeHelper.enable(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            // Base channel
            nm.createNotificationChannel(NotificationHelper.createDefaultChannel())

            // Channel with the default notification sound
            val highChannel = NotificationHelper.createHighPriorityChannel()
            val soundUri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)
            val audioAttrs = android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            highChannel.setSound(soundUri, audioAttrs)
            NotificationHelper.applyChannelSettings(highChannel)
            nm.createNotificationChannel(highChannel)
        }

        authContainer = findViewById(R.id.auth_container)
        chatContainer = findViewById(R.id.chat_container)
        headerContainer = findViewById(R.id.header_container)
        chatColumn = findViewById(R.id.chat_column)
        headerTitle = findViewById(R.id.header_title)
        chatStatusLabel = findViewById(R.id.chat_status_label)
        sessionUser = findViewById(R.id.session_user)
        chatWith = findViewById(R.id.chat_with)
        chatUnreadBadge = findViewById(R.id.chat_unread_badge)
        chatUserProfileStatus = findViewById(R.id.chat_user_profile_status)
        chatAvatarContainer = findViewById(R.id.chat_avatar_container)
        usernameInput = findViewById(R.id.auth_login_input)
        passwordInput = findViewById(R.id.auth_password_input)
        passwordConfirmInput = findViewById(R.id.auth_password_confirm_input)
        invitationCodeInput = findViewById(R.id.auth_invitation_code_input)
        messageInput = findViewById(R.id.message_input)
        replyComposerContainer = findViewById(R.id.reply_composer_container)
        replyComposerAuthor = findViewById(R.id.reply_composer_author)
        replyComposerText = findViewById(R.id.reply_composer_text)
        replyComposerCloseButton = findViewById(R.id.reply_composer_close_button)
        authButton = findViewById(R.id.auth_button)
        toggleAuthModeButton = findViewById(R.id.toggle_auth_mode_button)
        addContactsButton = findViewById(R.id.add_contacts_button)
        sendButton = findViewById(R.id.send_button)
        attachButton = findViewById(R.id.attach_button)
        emojiButton = findViewById(R.id.emoji_button)
        backToListButton = findViewById(R.id.back_to_list_button)
        chatSearchButton = findViewById(R.id.chat_search_button)
        callTypeButton = findViewById(R.id.call_type_button)
        messageSearchInlineContainer = findViewById(R.id.message_search_inline_container)
        messageSearchInlineInput = findViewById(R.id.message_search_inline_input)
        messageSearchInlineApplyButton = findViewById(R.id.message_search_inline_apply_button)
        messageSearchInlineResetButton = findViewById(R.id.message_search_inline_reset_button)
        
        // The inline search field also serves as messageSearchInput.
        messageSearchInput = messageSearchInlineInput
        usersRecycler = findViewById(R.id.users_recycler)
        messagesRecycler = findViewById(R.id.messages_recycler)
        messagesLoadingBanner = findViewById(R.id.messages_loading_banner)
        emojiPanel = findViewById(R.id.emoji_panel)
        chatTitle = findViewById(R.id.chat_title)
        divider = findViewById(R.id.divider)
        myAvatarContainer = findViewById(R.id.my_avatar_container)
        chatUserAvatar = findViewById(R.id.chat_user_avatar)
        chatAvatarPlaceholder = findViewById(R.id.chat_avatar_placeholder)
        bannerView = findViewById(R.id.banner_view)
        lengthText = findViewById(R.id.length_text)
        chatUserProfilePage = findViewById(R.id.chat_user_profile_page)
        chatUserProfileBackButton = findViewById(R.id.chat_user_profile_back_button)
        chatUserProfileAvatar = findViewById(R.id.chat_user_profile_avatar)
        chatUserProfileBigPlaceholder = findViewById(R.id.chat_user_profile_big_placeholder)
        chatUserProfileLoginText = findViewById(R.id.chat_user_profile_login_text)
        chatUserProfileAboutText = findViewById(R.id.chat_user_profile_about_text)
        chatUserProfileDevicesText = findViewById(R.id.chat_user_profile_devices_text)
        chatUserProfileLastSeen = findViewById(R.id.chat_user_profile_last_seen)
        
        authTitle = findViewById(R.id.auth_title)
        authError = findViewById(R.id.auth_error)

        myProfilePage = findViewById(R.id.my_profile_page)
        myProfileBackButton = findViewById(R.id.my_profile_back_button)
        myProfileAvatarImage = findViewById(R.id.my_profile_avatar)
        myProfileAvatarPlaceholder = findViewById(R.id.my_profile_avatar_placeholder)
        myProfileChooseAvatarButton = findViewById(R.id.my_profile_choose_avatar_button)
        myProfileClearAvatarButton = findViewById(R.id.my_profile_clear_avatar_button)
        myProfileDisplayNameInputView = findViewById(R.id.my_profile_display_name_input)
        myProfileStatusInputView = findViewById(R.id.my_profile_status_input)
        myProfileAboutInputView = findViewById(R.id.my_profile_about_input)
        myProfileCurrentPasswordInputView = findViewById(R.id.my_profile_current_password_input)
        myProfileNewPasswordInputView = findViewById(R.id.my_profile_new_password_input)
        myProfileDevicesHintView = findViewById(R.id.my_profile_devices_hint)
        myProfileDevicesEmptyView = findViewById(R.id.my_profile_devices_empty)
        myProfileDevicesContainer = findViewById(R.id.my_profile_devices_container)

        // Кнопки и элементы профиля
        myProfileRefreshDevicesButton = findViewById(R.id.my_profile_refresh_devices_button)
        myProfileLogoutButton = findViewById(R.id.my_profile_logout_button)
        myProfileSaveButton = findViewById(R.id.my_profile_save_button)
        addContactsPage = findViewById(R.id.add_contacts_page)
        addContactsBackButton = findViewById(R.id.add_contacts_back_button)
        addContactsSearchInput = findViewById(R.id.add_contacts_search_input)
        addContactsSearchButton = findViewById(R.id.add_contacts_search_button)
        addContactsResultText = findViewById(R.id.add_contacts_result_text)
        addContactsCodeContainer = findViewById(R.id.add_contacts_code_container)
        addContactsCodeText = findViewById(R.id.add_contacts_code_text)
        addContactsShareCodeButton = findViewById(R.id.add_contacts_share_code_button)
        addContactsGenerateCodeButton = findViewById(R.id.add_contacts_generate_code_button)
        addContactsCopyCodeButton = findViewById(R.id.add_contacts_copy_code_button)
        splashContainer = findViewById(R.id.splash_container)
        // The profile panel is rebuilt at runtime into an account card and a devices card
        val profileLayout = myProfileDisplayNameInputView.parent as? LinearLayout ?: null
        if (profileLayout == null || myProfileIdInputView?.parent != null) {
            // already normalized or no profile panel
        } else {
            val logoutParent = myProfileLogoutButton.parent as? LinearLayout ?: null
            if (logoutParent != null) {
                // The label just before the devices hint becomes the devices card's title, so the
                // rebuild needs the hint at a position above 0.
                val idx = profileLayout.indexOfChild(myProfileDevicesHintView)
                if (idx > 0) {
                    val loginLabel = profileLayout.getChildAt(idx - 1) as? TextView ?: null
                    if (loginLabel != null) {
                        val accountCard = com.google.android.material.card.MaterialCardView(this).apply {
                            radius = dpToPx(16).toFloat()
                            cardElevation = 0f
                            strokeWidth = 0
                            setCardBackgroundColor(context.getColor(R.color.bg_card))
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dpToPx(14) }
                        }
                        val accountLayout = LinearLayout(this).apply {
                            orientation = LinearLayout.VERTICAL
                            setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14))
                        }
                        accountCard.addView(accountLayout)
                        // create a read-only ID field and show at top
                        val idField = EditText(this).apply {
                            hint = "ID"
                            isEnabled = false
                            isFocusable = false
                            isFocusableInTouchMode = false
                            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setTextColor(context.getColor(R.color.text_secondary))
                            setHintTextColor(context.getColor(R.color.text_secondary))
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        myProfileIdInputView = idField
                        accountLayout.addView(idField)
                        // move the profile inputs into this card
                        val moveViews = listOf(myProfileDisplayNameInputView, myProfileStatusInputView, myProfileAboutInputView, myProfileCurrentPasswordInputView, myProfileNewPasswordInputView)
                        var first = true
                        for (v in moveViews) {
                            val lp = v.layoutParams as? ViewGroup.MarginLayoutParams ?: null
                            if (lp != null) {
                                lp.topMargin = if (first) dpToPx(8) else lp.topMargin
                                v.layoutParams = lp
                            }
                            // ensure view is removed from its existing parent before attaching to our card
                            (v.parent as? ViewGroup)?.removeView(v)
                            if (v === myProfileDisplayNameInputView) v.hint = "Отображаемое имя"
                            if (v === myProfileStatusInputView) v.hint = "Статус"
                            if (v === myProfileAboutInputView) v.hint = "О себе"
                            if (v === myProfileCurrentPasswordInputView) v.hint = "Текущий пароль"
                            if (v === myProfileNewPasswordInputView) v.hint = "Новый пароль"
                            accountLayout.addView(v)
                            first = false
                        }
                        // move the row holding the logout button below the inputs
                        (logoutParent.parent as? ViewGroup)?.removeView(logoutParent)
                        val logoutLp = logoutParent.layoutParams as? ViewGroup.MarginLayoutParams ?: null
                        if (logoutLp != null) {
                            logoutLp.topMargin = dpToPx(12)
                            logoutParent.layoutParams = logoutLp
                        }
                        accountLayout.addView(logoutParent)

                        // Devices card below account card
                        val devicesCard = com.google.android.material.card.MaterialCardView(this).apply {
                            radius = dpToPx(16).toFloat()
                            cardElevation = 0f
                            strokeWidth = 0
                            setCardBackgroundColor(context.getColor(R.color.bg_card))
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dpToPx(12) }
                        }
                        val devicesLayout = LinearLayout(this).apply {
                            orientation = LinearLayout.VERTICAL
                            setPadding(dpToPx(14), dpToPx(14), dpToPx(14), dpToPx(14))
                        }
                        devicesCard.addView(devicesLayout)

                        // Move devices UI into devicesLayout
                        loginLabel.text = "Подключенные устройства"
                        myProfileDevicesHintView.text = "Управляйте сессиями с вашим логином"
                        myProfileRefreshDevicesButton.text = "Обновить список"
                        myProfileDevicesEmptyView.text = "Загрузка..."
                        myProfileRefreshDevicesButton.setBackgroundColor(getColor(R.color.accent))

                        // remove devices views from their parent and add into devicesLayout
                        for (v in listOf(loginLabel, myProfileDevicesHintView, myProfileRefreshDevicesButton, myProfileDevicesEmptyView, myProfileDevicesContainer)) {
                            (v.parent as? ViewGroup)?.removeView(v)
                            devicesLayout.addView(v)
                        }
                        profileLayout.addView(accountCard)   // account
                        profileLayout.addView(devicesCard)   // devices
                    }
                }
            }
        }
        // Настройка RecyclerView после их поиска
        usersRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        usersRecycler.adapter = chatListAdapter

        // stackFromEnd keeps a short chat at the bottom, next to the composer; item animations are
        // off so list swaps don't animate.
        val messageLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this).apply {
            stackFromEnd = true
        }
        messagesRecycler.layoutManager = messageLayoutManager
        messagesRecycler.adapter = messageAdapter
        messagesRecycler.itemAnimator = null

        messagesRecycler.addOnScrollListener(ScrollListener(1, this))
        messagesRecycler.setOnTouchListener(ImageTouchListener(this, 1))

        authButton.setOnClickListener(MainActivityClickListener(this, 1))
        toggleAuthModeButton.setOnClickListener(MainActivityClickListener(this, 12))
        
        messageInput.addTextChangedListener(TextWatcherAdapter(this))
        sendButton.setOnTouchListener(ImageTouchListener(this, 0))

        attachButton.setOnClickListener(MainActivityClickListener(this, 28))
        emojiButton.setOnClickListener(MainActivityClickListener(this, 29))
        chatSearchButton.setOnClickListener(SearchClickHandler(this, 0))
        messageSearchInlineApplyButton.setOnClickListener(SearchClickHandler(this, 1))
        messageSearchInlineResetButton.setOnClickListener(SearchClickHandler(this, 2))
        messageSearchInlineInput.setOnEditorActionListener(EditorActionHandler(this))
        addContactsButton.setOnClickListener(SearchClickHandler(this, 3))
        myAvatarContainer.setOnClickListener(MainActivityClickListener(this, 2))
        sessionUser.setOnClickListener(MainActivityClickListener(this, 3))
        myProfileBackButton.setOnClickListener(MainActivityClickListener(this, 4))
        addContactsBackButton.setOnClickListener(MainActivityClickListener(this, 5))
        myProfileChooseAvatarButton.setOnClickListener(MainActivityClickListener(this, 6))
        myProfileClearAvatarButton.setOnClickListener(MainActivityClickListener(this, 7))
        myProfileRefreshDevicesButton.setOnClickListener(MainActivityClickListener(this, 8))
        myProfileLogoutButton.setOnClickListener(MainActivityClickListener(this, 9))
        myProfileSaveButton.setOnClickListener(MainActivityClickListener(this, 10))
        addContactsSearchButton.setOnClickListener(MainActivityClickListener(this, 11))
        addContactsGenerateCodeButton.setOnClickListener(MainActivityClickListener(this, 13))
        addContactsCopyCodeButton.setOnClickListener(MainActivityClickListener(this, 14))
        addContactsShareCodeButton.setOnClickListener(MainActivityClickListener(this, 15))
        replyComposerCloseButton.setOnClickListener(MainActivityClickListener(this, 16))
        callTypeButton.setOnClickListener(MainActivityClickListener(this, 17))
        backToListButton.setOnClickListener(MainActivityClickListener(this, 18))
        chatAvatarContainer.setOnClickListener(MainActivityClickListener(this, 19))
        chatUserAvatar.setOnClickListener(MainActivityClickListener(this, 20))
        chatAvatarPlaceholder.setOnClickListener(MainActivityClickListener(this, 21))
        chatWith.setOnClickListener(MainActivityClickListener(this, 22))
        chatUserProfileStatus.setOnClickListener(MainActivityClickListener(this, 23))
        chatUserProfileBackButton.setOnClickListener(MainActivityClickListener(this, 24))
        chatUnreadBadge.setOnClickListener(MainActivityClickListener(this, 25))

        callOverlay = findViewById(R.id.call_overlay)
        callTitleText = findViewById(R.id.call_title_text)
        callStatusText2 = findViewById(R.id.call_status_text)
        callAvatarImage = findViewById(R.id.call_avatar_image)
        callVideoContainer = findViewById(R.id.call_video_container)
        localRenderer = findViewById(R.id.local_renderer)
        remoteRenderer = findViewById(R.id.remote_renderer)
        callEndButton = findViewById(R.id.call_end_button)
        callOverlay?.setOnClickListener(MainActivityClickListener(this, 26))
        callEndButton?.setOnClickListener(MainActivityClickListener(this, 27))

        // Initialize default states
        authContainer.visibility = View.GONE
        chatContainer.visibility = View.GONE

        authToken = getSharedPreferences("ru.norlaza.prefs", MODE_PRIVATE).getString("auth_token", null)
        Log.d("MainActivity", "onCreate: loaded token: " + if (authToken != null) "YES" else "NULL")

        // Restore the queue of outgoing messages that were not delivered yet
        pendingMessages.clear()
        val storedPending = appPrefs.getString("pending_outgoing_messages", null)
        if (storedPending != null && !storedPending.isBlank()) {
            try {
                val data = JSONArray(storedPending)
                for (index in 0 until data.length()) {
                    val item = data.optJSONObject(index) ?: continue
                    val tempId = item.optInt("tempId", 0)
                    val payloadJson = item.optString("payloadJson", "")
                    val createdAtMs = item.optLong("createdAtMs", 0L)
                    val attempts = item.optInt("attempts", 0)
                    // Entries with id 0 or no payload are skipped; an unreadable array empties the
                    // whole queue rather than keeping part of it.
                    if (tempId != 0 && !payloadJson.isBlank()) {
                        pendingMessages[tempId] = PendingMessage(createdAtMs, payloadJson, tempId, attempts)
                    }
                }
            } catch (e: Exception) {
                pendingMessages.clear()
            }
        }
        // Marked loaded before pruning, so the save below writes. Expired entries go first, then
        // the oldest until 200 remain. Example: 230 entries lose the first 30.
        pendingMessagesLoaded = true
        dropExpiredPendingMessages()
        if (pendingMessages.size > 200) {
            val excess = (pendingMessages.size - 200).coerceAtLeast(0)
            repeat(excess) {
                val first = pendingMessages.entries.firstOrNull()?.key ?: return@repeat
                pendingMessages.remove(first)
            }
        }
        savePendingMessages()
        connectSocket()

        val token = authToken
        if (!token.isNullOrBlank()) {
            restoreLastChat()
        } else {
            splashContainer.visibility = View.GONE
            authContainer.visibility = View.VISIBLE
        }

        onBackPressedDispatcher.addCallback(this, Subscription(this, 2))

        // Request notification permission on Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // Connects only after every listener is attached and the saved session restored.
        socket.connect()

        // Handle the launch intent
        handleIncomingIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // The two broadcast receivers live from onStart to onStop; on API 33 and later they are
        // registered through the compat helper.
        val filter = IntentFilter("ru.norlaza.NEW_MESSAGE")
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            PermissionChecker.registerReceiverCompat(this, micPermissionHandler, filter)
            PermissionChecker.registerReceiverCompat(this, callSignalReceiver, IntentFilter("ru.norlaza.CALL_SIGNAL"))
        } else {
            registerReceiver(micPermissionHandler, filter)
            registerReceiver(callSignalReceiver, IntentFilter("ru.norlaza.CALL_SIGNAL"))
        }
    }

    /**
     * Mirrors onStart, and also drops the typing-stop task, saves the queue, detaches the
     * SharedState pool listeners and stops playback. The socket stays connected while the activity
     * is stopped.
     */
    override fun onStop() {
        super.onStop()
        unregisterReceiver(micPermissionHandler)
        unregisterReceiver(callSignalReceiver)
        cancelTypingStopTask()
        savePendingMessages()
        SharedState.secondaryPool.listener = null
        SharedState.defaultPool.listener = null
        stopPlayback()
    }

    /**
     * Reloads contacts when signed in and connected, and redraws the call strip for a call still
     * held in callPeerName; id 0 and start 0 leave the stored id and connected time as they are.
     */
    override fun onResume() {
        super.onResume()
        isDarkTheme = true
        if (!currentUsername.isBlank() && socket.connected()) {
            loadUserContacts()
        }
        callPeerName?.let { peer ->
            showCallOverlay(peer, attachmentType, 0, 0L)
        }
    }

    /**
     * Clearing isDarkTheme silences playNotificationTone; the duration ticker stops and onResume
     * restarts it through showCallOverlay.
     */
    override fun onPause() {
        super.onPause()
        isDarkTheme = false
        callHandler2?.let { callHandler.removeCallbacks(it) }
        callHandler2 = null
    }

    /**
     * Tells the peer typing stopped, saves the queue, disconnects and removes every socket
     * listener, and releases the video renderers only if applyMediaType set them up.
     */
    override fun onDestroy() {
        super.onDestroy()
        sendTypingState(false)
        cancelTypingStopTask()
        savePendingMessages()
        if (::socket.isInitialized) {
            socket.disconnect()
            socket.off()
        }
        SharedState.secondaryPool.listener = null
        SharedState.defaultPool.listener = null
        if (renderersInitialized) {
            try { localRenderer?.release() } catch (_: Throwable) {}
            try { remoteRenderer?.release() } catch (_: Throwable) {}
            renderersInitialized = false
        }
        stopPlayback()
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    fun loadUserContacts() {
        socket.emit("get_user_contacts", MainActivityAck(this, 7))
    }

    /**
     * Bumps the contact's unread count, records its activity time and re-sorts, so the chat moves
     * in the list.
     */
    fun incrementUnread(username: String) {
        saveRecentActivity(username)
        chatUsers = chatUsers.map { user ->
            if (user.username.equals(username, ignoreCase = true)) user.copy(unreadCount = user.unreadCount + 1) else user
        }
        chatUsers = sortMessages(chatUsers)
        chatListAdapter.setItems(chatUsers)
    }

    /**
     * Updates the upload dialog and does nothing until its bar and text exist. A percent outside
     * 0..100 switches to an indeterminate bar showing bytes only. Example: 50 with 2097152 of
     * 4194304 bytes shows "50% • 2.0 MB / 4.0 MB".
     */
    fun updateProgress(uploaded: Long, percent: Int, total: Long) {
        val bar = progressBar ?: return
        val text = errorText ?: return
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

    /**
     * Records the current time for the lower-cased contact in memory, then rewrites the whole map
     * as JSON under the signed-in user's key, the one loadRecentActivity reads.
     */
    fun saveRecentActivity(username: String) {
        if (username.isBlank()) return
        val key = username.lowercase(Locale.ROOT)
        recentActivity[key] = System.currentTimeMillis()
        val ownerKey = currentUsername.trim().lowercase(Locale.ROOT)
        if (ownerKey.isBlank()) return
        val json = JSONObject().apply {
            recentActivity.forEach { (contactKey, timestamp) ->
                if (timestamp > 0) put(contactKey, timestamp)
            }
        }
        activityPrefs.value.edit().putString("recent_chat_activity:$ownerKey", json.toString()).apply()
    }

    /**
     * Adds a message only when it passes between the open chat's peer and the signed-in user, in
     * either direction. A message with fromSentCallback set, or one arriving while the list is
     * within one item of the bottom, grows the shown window by one and scrolls; otherwise the
     * window keeps its size and the position is kept. The window never drops below min(size, 40).
     * Example: 100 messages, 40 shown, at bottom: 41 shown.
     */
    fun onIncomingMessage(raw: ChatMessage, fromSentCallback: Boolean) {
        if (selectedChatUser.isBlank()) return
        val belongsToOpenChat =
            raw.from.equals(selectedChatUser, ignoreCase = true) && raw.to.equals(currentUsername, ignoreCase = true) ||
                raw.from.equals(currentUsername, ignoreCase = true) && raw.to.equals(selectedChatUser, ignoreCase = true)
        if (!belongsToOpenChat) return

        if (filterEnabled) {
            val query = searchQuery2.trim().lowercase(Locale.ROOT)
            if (query.isBlank()) return

            val messageText = raw.text.lowercase(Locale.ROOT)

            if (!messageText.contains(query)) {
                return
            }
        }

        val wasAtBottom = fromSentCallback || isNearBottom()
        val updated = ArrayList(messages).apply { add(raw) }
        messages = deduplicateMessages(updated)
        loadedMessageCount = Math.min(messages.size, Math.max(loadedMessageCount + if (wasAtBottom) 1 else 0, Math.min(messages.size, 40)))
        cacheMessages(selectedChatUser, messages)
        refreshMessageList(wasAtBottom, !wasAtBottom, null)
    }

    /**
     * Updates one message's id, time and status after a server reply. When newAttachmentId is
     * positive it becomes the message's id, and a status cached for that id is merged with
     * maxStatus, so an earlier read is not lowered by a later sent. Example: "sent" with cached
     * "read" gives "read". Returns false when nothing matched.
     */
    fun editMessage(newStatus: String, targetId: Int, updatedAt: String, newAttachmentId: Int, targetClientMessageId: String): Boolean {
        // Fall back to the client-side id when the message is not known by its server id yet
        val messageIndex = messages.indexOfFirst { it.id == targetId }.let { direct ->
            if (direct >= 0 || targetClientMessageId.isBlank()) direct else messages.indexOfFirst { it.clientMessageId == targetClientMessageId }
        }
        if (messageIndex < 0) return false

        val normalizedStatus = cleanValue(newStatus)
        // The cached status is used only when the new id is positive; it is removed below once
        // merged.
        val cachedStatus = if (newAttachmentId > 0) attachmentCache[newAttachmentId] else null
        val mergedStatus = if (!cachedStatus.isNullOrBlank()) maxStatus(normalizedStatus, cachedStatus) else normalizedStatus
        val nextMessage = messages[messageIndex].copy(
            id = if (newAttachmentId > 0) newAttachmentId else messages[messageIndex].id,
            timestamp = if (updatedAt.isBlank()) messages[messageIndex].timestamp else updatedAt,
            msgStatus = mergedStatus
        )
        if (newAttachmentId > 0) {
            attachmentCache.remove(newAttachmentId)
        }
        val updated = messages.toMutableList()
        updated[messageIndex] = nextMessage
        messages = deduplicateMessages(ArrayList(updated))
        cacheMessages(selectedChatUser, messages)
        refreshMessageList(false, true, null)
        return true
    }

    /**
     * Clears a reply aimed at this id and its reactions even when the message isn't in the list;
     * the list itself is rewritten only when something was removed.
     */
    fun removeMessage(id: Int) {
        if (replyTarget?.id == id) {
            clearReplyComposer()
        }
        if (!selectedChatUser.isBlank()) {
            val reactions = ensureDialogCache(selectedChatUser)
            reactions.remove("id:$id")
            messageAdapter.setReactions(reactions)
        }
        val updated = messages.filterNot { it.id == id }
        if (updated.size == messages.size) return
        messages = updated
        loadedMessageCount = Math.min(loadedMessageCount, messages.size)
        cacheMessages(selectedChatUser, messages)
        refreshMessageList(false, true, null)
    }

    /**
     * Clears a reply and reactions tied to the id first, as removeMessage does; nothing is written
     * when no message has this id.
     */
    fun updateMessageText(id: Int, text: String) {
        if (replyTarget?.id == id) {
            clearReplyComposer()
        }
        if (!selectedChatUser.isBlank()) {
            val reactions = ensureDialogCache(selectedChatUser)
            reactions.remove("id:$id")
            messageAdapter.setReactions(reactions)
        }
        var updatedAny = false

        // The matching message becomes a plain text message: attachment fields are cleared and
        // isEdited is set to false.
        val updated = messages.map { msg ->
            if (msg.id == id) {
                updatedAny = true

                msg.copy(
                    type = "message",
                    text = text,
                    attachmentUrl = "",
                    attachmentName = "",
                    attachmentMimeType = "",
                    attachmentDurationSec = 0,
                    attachments = emptyList(),
                    isEdited = false
                )
            } else msg
        }

        if (!updatedAny) return

        messages = updated

        cacheMessages(selectedChatUser, messages)

        refreshMessageList(false, true, null)
    }

    /**
     * Prepares picked files and uploads them as one batch to the open chat. Duplicate uris are
     * dropped. For each file it reads the name, the mime type (given type, then the resolver, then
     * a guess from the name, then octet-stream), the size, and for video the duration. The dialog
     * starts on the UI thread and the upload runs on its own thread with one group id.
     */
    fun attachFiles(uris: List<Uri>, typesByUri: Map<Uri, String>) {
        if (selectedChatUser.isBlank()) {
            showToast("Select a chat first")
            return
        }

        val selectedUris = uris.toCollection(LinkedHashSet()).toList()

        if (selectedUris.isEmpty()) return

        val prepared = selectedUris.map { uri ->
            val name = getFileName(uri)

            val mime = typesByUri[uri]
                ?.takeIf { it.isNotBlank() }
                ?: contentResolver.getType(uri)
                    ?.takeIf { it.isNotBlank() }
                ?: URLConnection.guessContentTypeFromName(name)
                ?: "application/octet-stream"

            val finalMime = mime.ifBlank { "application/octet-stream" }

            val mediaType = finalMime.toMediaTypeOrNull()
                ?: "application/octet-stream".toMediaType()

            // A size the provider can't report reads as 0, which passes the limit below.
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

            // Video duration in whole seconds, truncated: 90500 ms gives 90.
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

            if (fileSize > 250L * 1024L * 1024L) {
                showToast("File is too large. Maximum 250 MB")
                return

            }

            PreparedAttachmentUpload(uri, name, finalMime, mediaType, fileSize, duration)
        }

        if (prepared.size != selectedUris.size) return

        val groupId = UUID.randomUUID().toString()

        val displayName = if (prepared.size == 1) {
            prepared.first().fileName
        } else {
            "Files: ${prepared.size}"
        }

        val total = prepared.sumOf { it.contentSize.coerceAtLeast(0L) }

        // Cleared here for the new batch, since uploadFile stops at once while it is set.
        connectingFlag.set(false)

        runOnUiThread(
            UploadProgressDialogTask(
                this@MainActivity,
                total,
                displayName
            )
        )

        val uploadRunnable = FileUploadTask(
            ArrayList(prepared),
            this,
            total,
            groupId
        )

        val thread = Thread(uploadRunnable)

        thread.start()

        uploadThread = thread
    }

    /**
     * Uploads one part on the upload thread and blocks until the server answers. Progress is
     * reported with previousUploaded as offset, so the dialog tracks the whole batch of total
     * bytes. Returns null when the batch is flagged or the file can't be opened; an HTTP failure
     * or success=false throws IOException to the caller. activeCall exposes the running call to
     * other threads.
     */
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
            UploadRequestBody(file.mediaType, file.contentSize, this, file.uri, progressListener)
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
            .addFormDataPart("duration", file.durationSec.toString())
            .addFormDataPart("file", file.fileName, filePart)
            .build()

        val request = Request.Builder()
            .url("https://messenger.example/api/upload")
            .header("Authorization", "Bearer $authToken")
            .post(requestBody)
            .build()

        val call = httpClientHolder.value.newCall(request)
        activeCall = call

        return try {
            call.execute().use { response ->
                val body = response.body?.string()

                // Error text comes from the body's message field when the body is JSON; a 413 gets
                // its own wording when that field is empty.
                if (!response.isSuccessful || body.isNullOrBlank()) {
                    val message = try {
                        JSONObject(body ?: "").optString("message", "")
                    } catch (_: Exception) {
                        ""
                    }

                    when {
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

                // Server fields win; the local name, type, size and duration fill gaps, and a
                // missing url stays empty.
                val json = JSONObject(body)

                if (!json.optBoolean("success", true)) {
                    throw IOException(json.optString("message", "Upload failed"))
                }

                ChatAttachment(
                    id = json.optInt("id", 0),

                    fileName = json.optString(
                        "fileName",
                        file.fileName
                    ),

                    mimeType = json.optString(
                        "mimeType",
                        file.mimeType
                    ),

                    size = json.optLong(
                        "size",
                        file.contentSize.coerceAtLeast(0L)
                    ),

                    url = json.optString(
                        "url",
                        ""
                    ),

                    durationSec = json.optInt(
                        "duration",
                        file.durationSec
                    )
                )
            }
        } finally {
            activeCall = null
        }
    }

    /**
     * Sizes the call strip and swaps avatar for video area; the height is set only when it
     * differs. For audio, CallMedia's tracks lose their renderers. For video, once CallMedia is
     * initialized, the renderers are set up a single time with the shared EGL context, the remote
     * one mirrored, and attached.
     */
    fun applyMediaType(mediaType: String) {
        val overlay = callOverlay ?: return
        val isVideo = mediaType == "video"
        val expectedHeightPx = if (isVideo) {
            this.dpToPx(104)  // height for video calls
        } else {
            this.dpToPx(56)  // height for audio calls
        }
        val layoutParams = overlay.layoutParams
        if (layoutParams != null && layoutParams.height != expectedHeightPx) {
            layoutParams.height = expectedHeightPx
            overlay.layoutParams = layoutParams
        }
        callAvatarImage?.visibility = if (isVideo) View.GONE else View.VISIBLE
        callVideoContainer?.visibility = if (isVideo) View.VISIBLE else View.GONE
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

    /**
     * Sends the recording as a voice part to the open chat, asynchronously through enqueue. The
     * duration in seconds is at least 1.0 and sent as a decimal string, so 2350 ms gives "2.35".
     * Without an open chat a runnable is posted on the UI thread and nothing is uploaded.
     */
    fun uploadVoiceMessage(file: File) {
        if (selectedChatUser.isBlank()) {
            runOnUiThread(MainActivityRunnable(this, 0))
            return
        }
        val durationSec = (recordingDuration.toDouble() / 1000.0)
            .takeIf { it >= 1.0 }
            ?: 1.0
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
        httpClientHolder.value.newCall(request).enqueue(AudioUploadCallback(this, file, durationSec, pendingId))
    }

    /**
     * Sets text and edited flag on the message with this id and on a reply target pointing at it.
     * The reply preview changes even when the message isn't in the list; the list is rewritten
     * only on a match.
     */
    fun applyMessageEdit(text: String, messageId: Int, edited: Boolean) {
        if (messageId <= 0) return
        var matched = false
        // Update reply target if it matches.
        val afterReply = replyTarget
        if (afterReply != null && afterReply.id == messageId) {
            // Update reply preview.
            val patched = afterReply.copy(
                text = text,
                isEdited = edited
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
                    isEdited = edited
                )
            } else it
        }
        if (matched) {
            messages = updated
            cacheMessages(selectedChatUser, updated)
            refreshMessageList(false, true, null)
        }
    }

    /**
     * Handles an edit event. A payload without type or attachment keys is a text-only edit and
     * goes to applyMessageEdit. Otherwise the type may change too: new attachments replace the old
     * ones, a plain message loses its attachments, and other types keep theirs when none were
     * sent. edited defaults to true when the key is missing.
     */
    fun handleMessageEvent(`object`: JSONObject) {
        val payload = extractMessageObject(`object`) ?: `object`
        val messageId = payload.optInt("messageId", payload.optInt("message_id", payload.optInt("id", 0)))
        if (messageId <= 0) {
            return
        }
        val text = payload.optString("text", "")
        val edited = payload.optBoolean("edited", true)
        if (!payload.has("type") && !payload.has("attachment") && !payload.has("attachments")) {
            applyMessageEdit(text, messageId, edited)
            return
        }
        val eventType = payload.optString("type", "")
        var body = eventType
        var normalizedType: String? = body.trim()
        if (normalizedType.isNullOrBlank()) {
            normalizedType = null
        }
        val attachmentPayload = parseAttachments(payload, null, normalizedType ?: "message")
        val afterReply = replyTarget
        if (afterReply != null && afterReply.id == messageId) {
            val patched = afterReply.copy(
                text = text,
                isEdited = edited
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
                val attachments = if (attachmentPayload.isNotEmpty()) {
                    attachmentPayload
                } else if (isPlainMessage) {
                    emptyList()
                } else {
                    message.attachments
                }
                val primaryAttachment = attachments.firstOrNull()
                message.copy(
                    type = type,
                    text = text,
                    attachmentUrl = (primaryAttachment?.url) ?: if (isPlainMessage) "" else message.attachmentUrl,
                    attachmentName = (primaryAttachment?.fileName) ?: if (isPlainMessage) "" else message.attachmentName,
                    attachmentMimeType = (primaryAttachment?.mimeType) ?: if (isPlainMessage) "" else message.attachmentMimeType,
                    isEdited = edited,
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

    /**
     * Stores reactions in the chat the message belongs to. The chat is the other side when the
     * signed-in user is one side; otherwise the open chat is used only if it holds the message,
     * and anything else is ignored. Example: username is me and chatPeer "ops" stores under "ops".
     * An empty map removes the entry, and the adapter refreshes only for the open chat.
     */
    fun saveMessageMetadata(messageId: Int, username: String, chatPeer: String, reactions: Map<String, Int>) {
        if (messageId <= 0) {
            return
        }
        val resolvedReactions = reactions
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

        val chatMetadata = ensureDialogCache(chatIdentity)
        val messageIdKey = "id:$messageId"
        if (resolvedReactions.isEmpty()) {
            chatMetadata.remove(messageIdKey)
        } else {
            chatMetadata[messageIdKey] = LinkedHashMap(resolvedReactions)
        }
        if (chatIdentity.equals(this.selectedChatUser, ignoreCase = true)) {
            messageAdapter.setReactions(chatMetadata)
        }
    }

    fun deduplicateMessages(filteredMessages: ArrayList<ChatMessage>): List<ChatMessage> {
        // Client ids of messages the server has already confirmed.
        val confirmedClientIds = filteredMessages.asSequence()
            .filter { it.id > 0 }
            .mapTo(HashSet()) { it.clientMessageId }

        // A later entry with the same clientKey replaces the earlier one, so the newest copy is
        // kept.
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
                    // The repaired name is used only when it no longer looks garbled and isn't
                    // blank.
                    if (looksMojibake(fileName) && !looksMojibake(candidate) && !candidate.isBlank()) {
                        fileName = candidate
                    }
                } catch (_: Exception) {
                    // Keep the original name.
                }
            }
            val rebuilt = current.copy(attachmentName = fileName)
            checked[clientKey(rebuilt)] = rebuilt
        }
        // Insertion order is not kept; the result is re-sorted by MultiFunction (message order).
        return checked.values.sortedWith(ComparatorAdapter(MultiFunction(this)))
    }

    /**
     * Fills the chat header for a user. While the peer is typing, only name and a typing status
     * are set and the avatar is left as is. Otherwise the status reads online or offline plus the
     * status text, for example online with "busy" gives the online label, " • " and "busy", and
     * the avatar loads or falls back to the initial. The profile page is refreshed too when open
     * for this chat.
     */
    fun bindUserProfile(user: ChatUser) {
        var displayNameOrUsername = user.displayName
        if (displayNameOrUsername.isBlank()) {
            displayNameOrUsername = user.username
        }
        chatWith.text = displayNameOrUsername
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
        val presence = cleanValue(user.statusText)
        val statusLine = "${if (isOnline) "В сети" else "Не в сети"}${if (presence.isBlank()) "" else " • $presence"}"
        chatUserProfileStatus.text = statusLine
        chatUserProfileStatus.visibility = View.VISIBLE
        val statusColorRes = if (isOnline) R.color.status_online else R.color.text_secondary
        chatUserProfileStatus.setTextColor(this.getColor(statusColorRes))
        // Handle avatar initial + background color.
        chatAvatarPlaceholder.text =
            displayNameOrUsername.take(1).uppercase(Locale.ROOT)
        chatAvatarPlaceholder.setBackgroundColor(
            colorForName(user.username)
        )
        val avatarUrl = toAbsoluteUrl(user.avatarUrl)
        if (!avatarUrl.isBlank()) {
            chatUserAvatar.visibility = View.VISIBLE
            chatAvatarPlaceholder.visibility = View.GONE
            val request = Glide.with(this)
                .load(FileCache.resolveImageModel(this, avatarUrl))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .transform(CenterCrop(), RoundedCorners(dpToPx(8)))
                .error(android.R.drawable.ic_menu_report_image)
            request.into(chatUserAvatar)
        } else {
            chatUserAvatar.visibility = View.GONE
            chatAvatarPlaceholder.visibility = View.VISIBLE
        }

        currentProfileUser = user
        if (chatUserProfilePage.visibility == View.VISIBLE && user.username.equals(selectedChatUser, ignoreCase = true)) {
            showUserProfile(user)
        }
    }

    /**
     * Restores a saved session without the network: the username, the cached contact list or, when
     * it is empty, contacts rebuilt from chat cache keys, and the last opened chat. Before that it
     * posts a runnable and requests the own profile. Returns early when no username was saved.
     */
    fun restoreLastChat() {
        val prefs = getSharedPreferences("ru.norlaza.prefs", MODE_PRIVATE)
        val savedUsername = (prefs.getString("last_username", "") ?: "").trim()
        if (savedUsername.isBlank()) {
            return
        }
        currentUsername = savedUsername
        runOnUiThread(MainActivityRunnable(this, 16))
        requestMyProfile()

        // Restore the cached chat list.
        val restoredUsers: List<ChatUser> = if (!currentUsername.isBlank()) {
            val cacheKey = currentUsername.trim().lowercase(Locale.ROOT)
            val chatCache = preferencesProvider.value.getString("cached_users:".plus(cacheKey), null)
            if (chatCache != null) {
                try {
                    val array = JSONArray(chatCache)
                    buildList {
                        for (index in 0 until array.length()) {
                            val entry = array.optJSONObject(index) ?: continue
                            val username = entry.optString("username", "").trim()
                            if (username.isBlank()) {
                                continue
                            }
                            val normalizedDisplayName = cleanValue(entry.optString("displayName", username))
                            val displayName = if (normalizedDisplayName.isBlank()) username else normalizedDisplayName
                            val status = entry.optString("status", "")
                            val statusText = cleanValue(entry.optString("statusText", ""))
                            val about = cleanValue(entry.optString("about", ""))
                            val avatarUrl = cleanValue(entry.optString("avatarUrl", ""))
                            val lastSeen = entry.optString("lastSeen", "")
                            val optInt = entry.optInt("unreadCount", 0)
                            val unreadCount = if (optInt < 0) 0 else optInt
                            add(ChatUser(username, displayName, status, statusText, about, avatarUrl, lastSeen, unreadCount))
                        }
                    }
                } catch (_: Exception) {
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
                val allChatEntries = preferencesProvider.value.all
                for (key in allChatEntries.keys) {
                    if (!key.startsWith("chat:")) continue
                    val parts = key.split(":")
                    // Keys from buildChatKey have three parts; the peer is whichever side isn't
                    // the signed-in user. Example: me "bob" and key "chat:alice:bob" give "alice";
                    // keys of other accounts give "" and are skipped.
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

                // Rebuilt contacts are offline entries named by username, with no profile data and
                // no unread count.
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
            // Reopened only when the peer is in the restored list and no chat is open yet.
            val restoredUser = chatUsers.firstOrNull { it.username.equals(lastOpenedChat, ignoreCase = true) }
            if (restoredUser != null) {
                openUserChat(restoredUser)
            }
        }
    }

    fun showUserProfile(user: ChatUser) {
        // Fills the peer's profile page; the caller makes it visible.
        val name = user.displayName.ifBlank { user.username }
        chatUserProfileLoginText.text = "@${user.username}"
        chatUserProfileAboutText.text = cleanValue(user.about).ifBlank { "Нет информации" }
        // Online shows a fixed label; otherwise the last-seen time goes through formatDate, which
        // shows a fixed unknown text for a blank value. The status-text row is hidden when blank.
        chatUserProfileLastSeen.text = if (user.status.equals("online", ignoreCase = true)) {
            "В сети"
        } else {
            "Был(а) в сети: ${formatDate(user.lastSeen)}"
        }
        val statusText = cleanValue(user.statusText)
        chatUserProfileDevicesText.text = statusText
        chatUserProfileDevicesText.visibility = if (statusText.isBlank()) View.GONE else View.VISIBLE
        bindAvatar(chatUserProfileAvatar, chatUserProfileBigPlaceholder, name, user.avatarUrl, user.username)
        currentProfileUser = user
    }

    /**
     * Own name comes from myDisplayName, a contact's from chatUsers; blank or unknown falls back
     * to the username as given.
     */
    fun resolveDisplayName(username: String): String {
        if (username.equals(currentUsername, ignoreCase = true)) return myDisplayName.ifBlank { username }
        return chatUsers.firstOrNull { it.username.equals(username, ignoreCase = true) }
            ?.displayName?.takeIf { it.isNotBlank() } ?: username
    }

    fun sendTypingState(typing: Boolean) {
        // Typing state goes to the open chat's peer only, and only over a connected socket.
        if (selectedChatUser.isBlank() || !::socket.isInitialized || !socket.connected()) return
        socket.emit("typing", JSONObject().put("to", selectedChatUser).put("typing", typing))
        // Records when a start was last sent; a stop resets it to 0.
        lastTypingSentAt = if (typing) System.currentTimeMillis() else 0L
    }

    /**
     * Stores the flag, then rebinds the header, which reads typingIndicatorShown; with no matching
     * user only the flag is stored.
     */
    fun setTypingIndicator(shown: Boolean) {
        typingIndicatorShown = shown
        val user = chatUsers.firstOrNull { it.username.equals(selectedChatUser, ignoreCase = true) }
            ?: currentProfileUser ?: return
        bindUserProfile(user)
    }

    /**
     * Skipped until onCreate has found the views.
     */
    fun hideMessageSearchInline() {
        if (!::messageSearchInlineContainer.isInitialized) return
        messageSearchInlineContainer.visibility = View.GONE
        messageSearchInlineInput.setText("")
    }

    fun cancelTypingStopTask() {
        typingStopTask?.let { callHandler.removeCallbacks(it) }
        typingStopTask = null
    }

    fun scrollToBottom() {
        val count = messageAdapter.itemCount
        if (count > 0) messagesRecycler.scrollToPosition(count - 1)
    }

    /**
     * Removing first keeps at most one ticker posted; the hint shows recording while it runs.
     */
    fun setRecordingIndicator(recording: Boolean) {
        recordingHandler.removeCallbacks(recordingTicker)
        messageInput.hint = if (recording) "Запись..." else "Сообщение"
        if (recording) recordingHandler.post(recordingTicker)
    }

    /**
     * The call values are stored even when the strip view is missing, so onResume can redraw it
     * later; an id of 0 or less keeps the known id.
     */
    fun showCallOverlay(peer: String, type: String?, id: Int, startedAt: Long) {
        callPeerName = peer
        attachmentType = type
        if (id > 0) callId = id
        // A start time from the call screen means the call connected, though this activity,
        // stopped under that screen, did not hear the ICE update.
        if (startedAt > 0L && callConnectedTime <= 0L) callStatusText = "На связи"
        if (startedAt > 0L) callConnectedTime = startedAt
        val overlay = callOverlay ?: return
        callTitleText?.text = resolveDisplayName(peer)
        applyMediaType(type ?: "audio")
        overlay.visibility = View.VISIBLE
        // One ticker refreshes the duration label while the overlay is shown.
        callHandler2?.let { callHandler.removeCallbacks(it) }
        callHandler2 = ProgressTicker(this, 2).also { callHandler.post(it) }
    }

    // The call screen answers (accept_call) once its own socket can take the caller's offer.
    fun acceptCall(from: String, type: String, id: Int, outgoing: Boolean) {
        // Passes through to startCall, where the outgoing flag picks the status label.
        startCall(from, type, id, outgoing)
    }

    fun sortMessages(users: List<ChatUser>): List<ChatUser> {
        // Most recently active chats first, ties by name.
        return users.sortedWith(ChatUserComparator(1, ChatUserComparator(0, this)))
    }

    fun cacheMessages(username: String, list: List<ChatMessage>) {
        // Written with the keys loadCachedMessages reads back.
        if (currentUsername.isBlank() || username.isBlank()) return
        val array = JSONArray()
        for (message in list) {
            val attachments = JSONArray()
            message.attachments.forEach { attachments.put(attachmentToJson(it)) }
            array.put(JSONObject().apply {
                put("id", message.id)
                put("from", message.from)
                put("to", message.to)
                put("type", message.type)
                put("text", message.text)
                put("timestamp", message.timestamp)
                put("attachmentUrl", message.attachmentUrl)
                put("attachmentName", message.attachmentName)
                put("attachmentMimeType", message.attachmentMimeType)
                put("replyToMessageId", message.replyToMessageId)
                put("replyToSender", message.replyToSender)
                put("replyToText", message.replyToText)
                put("replyToType", message.replyToType)
                put("isForwarded", message.isForwarded)
                put("forwardedFrom", message.forwardedFrom)
                put("callType", message.callType)
                put("callStatus", message.callStatus)
                put("callDuration", message.callDuration)
                put("msgStatus", message.msgStatus)
                put("isEdited", message.isEdited)
                put("attachmentDurationSec", message.attachmentDurationSec)
                put("clientMessageId", message.clientMessageId)
                put("attachments", attachments)
            })
        }
        // The whole chat is rewritten under its buildChatKey on each change, asynchronously
        // through apply.
        preferencesProvider.value.edit().putString(buildChatKey(username), array.toString()).apply()
    }

    /**
     * Prefers the provider's display name, then the uri's last path segment, then "file"; a
     * failing query counts as no name.
     */
    fun getFileName(uri: Uri): String {
        val name = try {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (_: Exception) {
            null
        }
        return name?.takeIf { it.isNotBlank() }
            ?: uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() }
            ?: "file"
    }

    // Messages the server has not confirmed yet are keyed by their client id, so a resent copy
    // replaces the earlier one; all others by messageSignature.
    fun clientKey(message: ChatMessage): String {
        return if (message.id <= 0 && message.clientMessageId.isNotBlank()) {
            "client:${message.clientMessageId}"
        } else {
            messageSignature(message)
        }
    }

    fun queueOutgoingMessage(tempId: Int, payload: JSONObject, callback: ResponseCallback?) {
        // The message stays queued (and saved) until its ack arrives; sent at once when connected.
        pendingMessages[tempId] = PendingMessage(System.currentTimeMillis(), payload.toString(), tempId, 0)
        // Queuing the same temporary id again replaces the entry and resets its attempts to 0.
        if (callback != null) pendingCallbackMap[tempId] = callback
        savePendingMessages()
        if (::socket.isInitialized && socket.connected()) emitPendingMessage(tempId)
    }

    // Runs on every connect: acks of an earlier connection never arrive, so all queued messages
    // are sent again.
    fun sendQueuedMessages() {
        // Clearing the in-flight set lets emitPendingMessage send every entry again; expired ones
        // are dropped first.
        pendingInFlightIds.clear()
        dropExpiredPendingMessages()
        pendingMessages.keys.toList().forEach { emitPendingMessage(it) }
    }

    /**
     * Sends one queued entry at most once per connection, since adding a repeat to the in-flight
     * set fails. A payload that no longer parses is removed for good. Otherwise the attempt count
     * is raised and saved before emitting, so the try is counted even if the app stops right
     * after.
     */
    fun emitPendingMessage(tempId: Int) {
        val item = pendingMessages[tempId] ?: return
        if (!pendingInFlightIds.add(tempId)) return
        val payload = try {
            JSONObject(item.payloadJson)
        } catch (e: JSONException) {
            pendingMessages.remove(tempId)
            return
        }
        pendingMessages[tempId] = PendingMessage(item.createdAtMs, item.payloadJson, tempId, item.attempts + 1)
        savePendingMessages()
        socket.emit("send_message", payload, SocketAckHandler(this, tempId, payload, 1))
    }

    fun markAsRead(message: ChatMessage) {
        // Only messages from the peer with a server id can be marked.
        if (message.id <= 0 || message.from.equals(currentUsername, ignoreCase = true)) return
        // Without a connection the read mark is dropped, not queued.
        if (!::socket.isInitialized || !socket.connected()) return
        socket.emit("mark_read", JSONObject().put("messageId", message.id))
    }
}
