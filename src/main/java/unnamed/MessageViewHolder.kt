/*
 * Holds one chat message row for the RecyclerView. It looks up every view of the row once, at
 * construction, and binding code elsewhere reads these fields. The companion holds helpers shared
 * by all rows: time formatting, the long-press menu hookup, file-name cleanup, and sorting
 * attachments into image, video or audio. dp converts density-independent sizes using the row's
 * own resources.
 */
package unnamed

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.norlaza.MainActivity
import ru.norlaza.R
import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One row of the message list (item_message): bubble, footer, reactions, call and voice parts. */
class MessageViewHolder(val adapter: MessageListAdapter, view: View) : RecyclerView.ViewHolder(view) {
    /**
     * All lookups run at construction. Every id must exist in the inflated layout with a matching
     * view type; otherwise a non-null property fails during initialisation.
     */
    val bubble: LinearLayout = view.findViewById(R.id.bubble)
    val footerLayout: LinearLayout = view.findViewById(R.id.message_footer)
    val metaLayout: LinearLayout = view.findViewById(R.id.message_reactions)
    val callContainer: LinearLayout = view.findViewById(R.id.message_call)
    val callIcon: ImageView = view.findViewById(R.id.message_call_icon)
    val callTitle: TextView = view.findViewById(R.id.message_call_title)
    val callTime: TextView = view.findViewById(R.id.message_call_time)
    val callButton: ImageButton = view.findViewById(R.id.message_call_play)
    val progressContainer: LinearLayout = view.findViewById(R.id.message_call_progress_container)
    val progressBar: ProgressBar = view.findViewById(R.id.message_call_progress)
    val forwardedText: TextView = view.findViewById(R.id.message_forwarded)
    val replyContainer: LinearLayout = view.findViewById(R.id.message_reply)
    val replySender: TextView = view.findViewById(R.id.message_reply_sender)
    val replyText: TextView = view.findViewById(R.id.message_reply_text)
    val contentText: TextView = view.findViewById(R.id.message_text)
    val timeText: TextView = view.findViewById(R.id.message_time)
    val pendingIcon: ImageView = view.findViewById(R.id.message_pending)
    val statusIcon: ImageView = view.findViewById(R.id.message_status)
    val readIcon: ImageView = view.findViewById(R.id.message_read)
    val attachmentsLayout: LinearLayout = view.findViewById(R.id.message_attachments)
    val voiceContainer: LinearLayout = view.findViewById(R.id.message_voice)
    val voiceProgress: ProgressBar = view.findViewById(R.id.message_voice_progress)
    val voiceButton: ImageButton = view.findViewById(R.id.message_voice_play)

    /**
     * Rounds to the nearest pixel. For example, 5 at density 2.75 is 13.75, which becomes 14.
     */
    fun dp(value: Int): Int = Math.round(value * itemView.resources.displayMetrics.density)

    companion object {
        // The extensions are lowercase and have no dot, because isKind lowercases the extension
        // before looking it up.
        private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic")
        private val VIDEO_EXTENSIONS = setOf("mp4", "mov", "mkv", "webm", "3gp", "avi")
        private val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "ogg", "oga", "wav", "aac", "opus")

        // Local time of day of the message; text that is no time is shown as it is.
        fun formatTime(timestamp: String): String {
            val millis = MainActivity.parseTimestamp(timestamp)
            // A parse result of zero or below counts as unparsed, and the raw string is shown
            // instead.
            if (millis <= 0L) return timestamp
            // A new formatter is built on each call, using the device's default locale and time
            // zone in 24-hour form, for example 21:05.
            return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))
        }

        // A long press on any part of the row opens the message menu for the row's message.
        fun bindMessageMenu(holder: MessageViewHolder, view: View, msg: ChatMessage) {
            // Returning true consumes the long press, so no click follows it. The handler receives
            // the pressed view, the message and its attachmentUrl.
            view.setOnLongClickListener {
                holder.adapter.handler.invoke(it, msg, msg.attachmentUrl)
                true
            }
        }

        // The name without a path, or null when nothing is left.
        fun cleanFileName(name: String?): String? {
            // With no slash, the whole name is kept. For example, "docs/a b.pdf " becomes "a
            // b.pdf".
            val clean = name?.substringAfterLast('/')?.trim()
            // A blank result or the literal text null in any case gives null. For example,
            // "files/NULL" gives null.
            return if (clean.isNullOrBlank() || clean.equals("null", ignoreCase = true)) null else clean
        }

        fun isImage(attachment: ChatAttachment): Boolean = isKind(attachment, "image/", IMAGE_EXTENSIONS)

        fun isVideo(attachment: ChatAttachment): Boolean = isKind(attachment, "video/", VIDEO_EXTENSIONS)

        fun isAudio(attachment: ChatAttachment): Boolean = isKind(attachment, "audio/", AUDIO_EXTENSIONS)

        // The MIME type decides when it is given, otherwise the extension of the name or URL.
        private fun isKind(attachment: ChatAttachment, mimePrefix: String, extensions: Set<String>): Boolean {
            // Normalises the MIME type, so "Image/PNG " becomes "image/png".
            val mime = attachment.mimeType.trim().lowercase(Locale.ROOT)
            // A generic octet-stream type counts as unknown and falls through to the extension.
            // Any other MIME type decides alone: "image/png" on "clip.mp4" counts as an image, not
            // a video.
            if (mime.isNotEmpty() && mime != "application/octet-stream") return mime.startsWith(mimePrefix)
            // A blank file name falls back to the URL with its query removed, so "a.JPG?sig=1"
            // yields extension "jpg". A name with no dot yields "", which matches no set.
            val name = attachment.fileName.ifBlank { attachment.url.substringBefore('?') }
            return name.substringAfterLast('.', "").lowercase(Locale.ROOT) in extensions
        }
    }
}
