/*
 * Renders a chat message list as RecyclerView rows. Each ChatMessage in an AsyncListDiffer is
 * bound to a MessageViewHolder as one of two things: a centered call card, or a bubble on the left
 * or right holding a reply quote, forwarded label, text, time, delivery status, attachment rows,
 * voice controls and reaction chips. Three groups of adapter state feed binding: the selected
 * message id with its progress, the last message key with its loading URLs, and reactions keyed by
 * messageKey. Each update method changes its state first and then asks RecyclerView to rebind the
 * affected rows. Audio thumbnails come from a shared bitmap cache or are queued on a shared
 * two-thread pool.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import ru.norlaza.R
import ru.norlaza.model.ChatMessage
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The five constructor properties are exposed as JVM fields. Binding reads only session directly,
 * to get the current username that decides which side a bubble sits on. The other properties are
 * only reachable through the listeners that receive this adapter.
 */
class MessageListAdapter(
    @JvmField
    val session: MainActionRunner,
    @JvmField
    val clickListener: MainActivityAction,
    @JvmField
    val longClickListener: MainActivityAction,
    @JvmField
    val repository: MessageStore,
    @JvmField
    val handler: MessageMenuContinuation
) : RecyclerView.Adapter<MessageViewHolder>(), DiffAdapter {
    /**
     * The differ computes diffs with diffCallback off the main thread and dispatches the resulting
     * inserts, moves and changes to this adapter through AdapterListUpdateCallback. Every position
     * lookup below reads currentList, so indexes agree with what RecyclerView has been told.
     */
    val messageList = AsyncListDiffer<ChatMessage>(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder(diffCallback).build()).apply {
        addListListener(CurrentListListener(this@MessageListAdapter))
    }
    /**
     * This is the message whose voice or call row shows pause and selectedProgress instead of play
     * and zero; null means no row is selected. It is changed together with selectedProgress in
     * updateUploadProgress, which clamps progress to 0..100.
     */
    var selectedMessageId: Int? = null
    var selectedProgress = 0
    // Key of the message whose attachments are shown with upload badges
    var lastMessageKey: String? = null
    /**
     * Maps a messageKey to emoji counts. setReactions keeps only non-blank emoji with positive
     * counts, and LinkedHashMap keeps their insertion order.
     */
    val reactionsByKey = linkedMapOf<String, Map<String, Int>>()
    /**
     * Holds the normalized, non-blank URLs set by updateAttachmentLoads. Only attachment rows of
     * the message matching lastMessageKey consult it.
     */
    val loadingUrls = linkedSetOf<String>()

    override fun getItemCount(): Int = messageList.currentList.size

    /**
     * There is a single view type. Every holder is inflated from item_message without attaching
     * and receives this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
        MessageViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))

    /**
     * Holders are recycled, so each branch sets the visibility, layout rules and listeners it
     * relies on rather than assuming defaults.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val msg = messageList.currentList[position]
        // outgoing drives bubble side, background, call title, status icons and reaction chip
        // color.
        val outgoing = SenderMatcher.isSender(msg.from, session.activity.currentUsername)
        // When the attachment list is empty, primaryAttachment supplies a one-element list, or an
        // empty list if it returns null.
        val attachments = msg.attachments.ifEmpty {
            msg.primaryAttachment()?.let { listOf(it) } ?: emptyList()
        }
        // These params are changed only on the bubble path and written back after the side rules
        // are set. The call path returns before using them.
        val lp = holder.bubble.layoutParams as RelativeLayout.LayoutParams

        // Call rows hide the bubble, footer and reaction row, show the call card, and return early
        // so none of the bubble logic runs.
        if (msg.type == "call") {
            holder.bubble.isVisible = false
            holder.footerLayout.isVisible = false
            holder.metaLayout.isVisible = false
            holder.callContainer.isVisible = true
            val video = msg.callType == "video"
            holder.callIcon.setImageResource(if (video) R.drawable.ic_meeting else R.drawable.ic_action_call)
            holder.callTitle.text = "${if (outgoing) "Исходящий" else "Входящий"} ${if (video) "видеозвонок" else "аудиозвонок"}"
            val d = msg.callDuration
            var timeText = MessageViewHolder.formatTime(msg.timestamp)
            // For example, with d = 125 the suffix is " · 2:05". When d is zero or negative, only
            // the formatted time is shown.
            if (d > 0) timeText = "$timeText · %d:%02d".format(d / 60, d % 60)
            holder.callTime.text = timeText

            // Playback controls and click listeners exist only when the call has a URL. Otherwise
            // the listeners are cleared so a recycled holder cannot keep a previous message's
            // handlers.
            val hasUrl = !msg.attachmentUrl.isNullOrBlank()
            holder.progressContainer.isVisible = hasUrl
            if (hasUrl) {
                val mid = msg.id
                // Comparing against a nullable Int means no row matches while selectedMessageId is
                // null.
                val sel = selectedMessageId != null && selectedMessageId == mid
                holder.progressBar.progress = if (sel) selectedProgress else 0
                holder.callButton.setImageResource(if (sel) R.drawable.ic_pause else R.drawable.ic_play)
                // The card and the button pass different action codes (0 and 1) to
                // MessageActionClickListener.
                holder.callContainer.setOnClickListener(MessageActionClickListener(this, msg, 0))
                holder.callButton.setOnClickListener(MessageActionClickListener(this, msg, 1))
                MessageViewHolder.bindMessageMenu(holder, holder.progressContainer, msg)
                MessageViewHolder.bindMessageMenu(holder, holder.progressBar, msg)
                MessageViewHolder.bindMessageMenu(holder, holder.callButton, msg)
            } else {
                holder.callContainer.setOnClickListener(null)
                holder.callButton.setOnClickListener(null)
            }
            val clp = holder.callContainer.layoutParams as RelativeLayout.LayoutParams
            // The call card is centered, and both side rules are removed in case this holder last
            // showed a left- or right-aligned row.
            clp.addRule(RelativeLayout.CENTER_HORIZONTAL); clp.removeRule(RelativeLayout.ALIGN_PARENT_START); clp.removeRule(RelativeLayout.ALIGN_PARENT_END)
            holder.callContainer.layoutParams = clp
            MessageViewHolder.bindMessageMenu(holder, holder.callContainer, msg)
            MessageViewHolder.bindMessageMenu(holder, holder.callIcon, msg)
            MessageViewHolder.bindMessageMenu(holder, holder.callTitle, msg)
            MessageViewHolder.bindMessageMenu(holder, holder.callTime, msg)
            return
        }

        // This path restores the views the call branch hid. metaLayout visibility is decided later
        // from the reactions.
        holder.bubble.isVisible = true
        holder.footerLayout.isVisible = true
        holder.callContainer.isVisible = false
        // Voice bubbles get a 220 dp minimum width and tighter top padding. All other bubbles get
        // 96 dp and 9 dp on every side.
        if (msg.type == "voice") { holder.bubble.minimumWidth = holder.dp(220); holder.bubble.setPadding(holder.dp(8), holder.dp(5), holder.dp(8), holder.dp(8)) }
        else { holder.bubble.minimumWidth = holder.dp(96); holder.bubble.setPadding(holder.dp(9), holder.dp(9), holder.dp(9), holder.dp(9)) }

        // Outgoing bubbles align to the parent's end, with the footer pinned to the bubble's end
        // edge and the reaction row to its start edge. Incoming rows mirror this. Each opposite
        // rule is removed because a recycled holder may carry it.
        if (outgoing) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_END); lp.removeRule(RelativeLayout.ALIGN_PARENT_START)
            holder.bubble.setBackgroundResource(R.drawable.bg_bubble_out)
            (holder.footerLayout.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.ALIGN_END, R.id.bubble); removeRule(RelativeLayout.ALIGN_START); holder.footerLayout.layoutParams = this }
            (holder.metaLayout.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.ALIGN_START, R.id.bubble); removeRule(RelativeLayout.ALIGN_END); holder.metaLayout.layoutParams = this }
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_START); lp.removeRule(RelativeLayout.ALIGN_PARENT_END)
            holder.bubble.setBackgroundResource(R.drawable.bg_bubble_in)
            (holder.footerLayout.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.ALIGN_START, R.id.bubble); removeRule(RelativeLayout.ALIGN_END); holder.footerLayout.layoutParams = this }
            (holder.metaLayout.layoutParams as RelativeLayout.LayoutParams).apply { addRule(RelativeLayout.ALIGN_END, R.id.bubble); removeRule(RelativeLayout.ALIGN_START); holder.metaLayout.layoutParams = this }
        }
        // Reassigning the params makes the layout pick up the changed rules.
        holder.bubble.layoutParams = lp

        if (msg.isForwarded) {
            holder.forwardedText.isVisible = true
            // The label uses forwardedFrom when it is not blank, otherwise the sender. If both are
            // blank, it reads just "Переслано".
            val src = msg.forwardedFrom.takeUnless { it.isNullOrBlank() } ?: msg.from
            holder.forwardedText.text = if (!src.isNullOrBlank()) "Переслано от $src" else "Переслано"
        } else holder.forwardedText.isVisible = false

        // The reply quote appears when replyToMessageId is positive or replyToText has non-blank
        // content.
        if (msg.replyToMessageId <= 0 && msg.replyToText.isNullOrBlank()) holder.replyContainer.isVisible = false
        else {
            holder.replyContainer.isVisible = true
            holder.replySender.text = if (!msg.replyToSender.isNullOrBlank()) msg.replyToSender else "Сообщение"
            var replyBody = msg.replyToText.trim().toString()
            // A voice reply always shows the voice label. A file reply with blank text shows the
            // attachment label. Any body still blank falls back to "Сообщение" below.
            when { msg.replyToType == "voice" -> replyBody = "Голосовое сообщение"; msg.replyToType == "file" && replyBody.isBlank() -> replyBody = "Вложение" }
            holder.replyText.text = if (!replyBody.isBlank()) replyBody else "Сообщение"
        }

        // Only the message matching the key last passed to updateAttachmentLoads gets upload
        // badges on its attachment rows.
        val isLastMessage = (lastMessageKey == messageKey(msg))
        // Attachment rows are built only for type "file". Other types with attachments render
        // none.
        val hasAtts = attachments.isNotEmpty() && msg.type == "file"

        // This is the default body. For example, three attachments give "3 files", one gives its
        // cleaned file name or "Attachment", and none gives "".
        var bodyText: String? = if (attachments.size > 1) attachments.size.toString() + " files"
        else if (attachments.size == 1) {
            val fn = MessageViewHolder.cleanFileName(attachments[0].fileName)
            if (fn.isNullOrBlank()) "Attachment" else fn
        } else ""
        // File messages prefer their own text. A lone image, video or audio attachment shows no
        // body, since its row already represents it. Voice messages show no body, and every other
        // type shows its raw text.
        bodyText = when (msg.type) {
            "file" -> if (!msg.text.isNullOrBlank()) msg.text
                      else if (attachments.size == 1 && (MessageViewHolder.isImage(attachments[0]) || MessageViewHolder.isVideo(attachments[0]) || MessageViewHolder.isAudio(attachments[0]))) ""
                      else bodyText
            "voice" -> ""
            else -> msg.text
        }
        holder.contentText.text = bodyText
        // The text view is hidden for voice messages and for file messages whose attachments leave
        // the body blank.
        holder.contentText.isVisible = !(msg.type == "voice" || (msg.type == "file" && attachments.isNotEmpty() && bodyText.isNullOrBlank()))

        var timeStr = MessageViewHolder.formatTime(msg.timestamp)
        // The edited marker is added only for type "message".
        if (msg.isEdited && msg.type == "message") timeStr = "$timeStr · изменено"
        holder.timeText.text = timeStr

        // Status is trimmed and lowercased with Locale.ROOT before matching, so " Seen " becomes
        // "read". A null or unknown value counts as "sent".
        val statusNorm = when (msg.msgStatus?.trim()?.lowercase(Locale.ROOT)) {
            "viewed", "read", "seen" -> "read"; "delivered", "received" -> "delivered"; "pending", "sending" -> "pending"; else -> "sent"
        }
        if (outgoing) {
            // Delivered and read share this tint. Read also shows readIcon, while sent uses its
            // own tint. Incoming rows hide all three status icons.
            val statusColor = -13052806
            when (statusNorm) {
                "pending" -> { holder.pendingIcon.isVisible = true; holder.statusIcon.isVisible = false; holder.readIcon.isVisible = false }
                "delivered" -> { holder.pendingIcon.isVisible = false; holder.statusIcon.layoutParams = holder.statusIcon.layoutParams.apply { width = holder.dp(14); height = holder.dp(14) }; holder.statusIcon.setImageResource(R.drawable.ic_check_double); holder.statusIcon.imageTintList = ColorStateList.valueOf(statusColor); holder.statusIcon.isVisible = true; holder.readIcon.isVisible = false }
                "read" -> { holder.pendingIcon.isVisible = false; holder.statusIcon.layoutParams = holder.statusIcon.layoutParams.apply { width = holder.dp(14); height = holder.dp(14) }; holder.statusIcon.setImageResource(R.drawable.ic_check_double); holder.statusIcon.imageTintList = ColorStateList.valueOf(statusColor); holder.readIcon.setImageResource(R.drawable.ic_check_double); holder.readIcon.imageTintList = ColorStateList.valueOf(statusColor); holder.statusIcon.isVisible = true; holder.readIcon.isVisible = true }
                "sent" -> { holder.pendingIcon.isVisible = false; holder.statusIcon.layoutParams = holder.statusIcon.layoutParams.apply { width = holder.dp(14); height = holder.dp(14) }; holder.statusIcon.setImageResource(R.drawable.ic_check_double); holder.statusIcon.imageTintList = ColorStateList.valueOf(-6645094); holder.statusIcon.isVisible = true; holder.readIcon.isVisible = false }
                else -> { holder.pendingIcon.isVisible = false; holder.statusIcon.isVisible = false; holder.readIcon.isVisible = false }
            }
        } else { holder.pendingIcon.isVisible = false; holder.statusIcon.isVisible = false; holder.readIcon.isVisible = false }

        // Old rows are removed first, since a recycled holder still holds the previous message's
        // attachment views. Then one row is inflated per attachment.
        if (hasAtts) {
            holder.attachmentsLayout.isVisible = true
            holder.attachmentsLayout.removeAllViews()
            for (a in attachments) {
                val v = LayoutInflater.from(holder.itemView.context).inflate(R.layout.item_message_attachment, holder.attachmentsLayout, false)
                val icon = v.findViewById<ImageView>(R.id.message_attachment_icon)
                val playOverlay = v.findViewById<ImageButton>(R.id.message_attachment_play_overlay)
                val duration = v.findViewById<TextView>(R.id.message_attachment_duration)
                val badge = v.findViewById<TextView>(R.id.message_attachment_upload_badge)
                val name = v.findViewById<TextView>(R.id.message_attachment_name)
                val raw = MessageViewHolder.cleanFileName(a.fileName)
                name.text = if (raw.isNullOrBlank()) "Attachment" else raw
                // Images and videos load through Glide with center crop and 12 px rounded corners
                // only when the normalized URL is non-blank. Otherwise they fall through to the
                // audio check or the generic icon.
                val nurl = FileCache.normalizeUrl(a.url)
                val image = MessageViewHolder.isImage(a)
                val video = MessageViewHolder.isVideo(a)
                val audio = MessageViewHolder.isAudio(a)
                when {
                    image && !nurl.isNullOrBlank() -> {
                        icon.scaleType = ImageView.ScaleType.FIT_CENTER
                        Glide.with(holder.itemView).load(FileCache.resolveImageModel(holder.itemView.context, nurl)).transform(CenterCrop(), RoundedCorners(12)).into(icon)
                    }
                    video && !nurl.isNullOrBlank() -> {
                        icon.scaleType = ImageView.ScaleType.FIT_CENTER
                        Glide.with(holder.itemView).load(FileCache.resolveImageModel(holder.itemView.context, nurl)).transform(CenterCrop(), RoundedCorners(12)).dontAnimate().error(R.drawable.ic_meeting).into(icon)
                        playOverlay.isVisible = true
                        // For example, 3725 seconds gives "1:02:05" and 65 gives "1:05". A
                        // non-positive duration yields no label.
                        val dur = if (a.durationSec <= 0) "" else {
                            val safe = if (a.durationSec >= 0) a.durationSec else 0
                            val hours = safe / 3600; val mins = safe % 3600 / 60; val secs = safe % 60
                            if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, mins, secs) else String.format(Locale.US, "%d:%02d", mins, secs)
                        }
                        if (!dur.isBlank()) { duration.text = dur; duration.isVisible = true }
                    }
                    // The tag records which URL the icon was bound for. A cache hit shows the
                    // bitmap untinted. A miss shows a white-tinted placeholder and queues
                    // ThumbnailLoadTask with the holder and icon.
                    audio -> {
                        icon.scaleType = ImageView.ScaleType.FIT_CENTER
                        val au = FileCache.normalizeUrl(a.url)
                        if (au.isNullOrBlank()) { icon.setImageResource(android.R.drawable.ic_menu_save); icon.imageTintList = ColorStateList.valueOf(Color.WHITE) }
                        else { icon.tag = au; val cached = bitmapCache[au]; if (cached != null) { icon.setImageBitmap(cached); icon.imageTintList = null } else { icon.setImageResource(android.R.drawable.ic_menu_save); icon.imageTintList = ColorStateList.valueOf(Color.WHITE); executor.execute(ThumbnailLoadTask(au, holder, icon)) } }
                    }
                    else -> { icon.setImageResource(R.drawable.ic_action_attachment); icon.scaleType = ImageView.ScaleType.CENTER_INSIDE; icon.imageTintList = ColorStateList.valueOf(Color.WHITE) }
                }
                // This copy of the message is narrowed to this one attachment, so its
                // single-attachment fields and its list describe the same file.
                val msgForAtt = msg.copy(attachmentUrl = a.url, attachmentName = a.fileName, attachmentMimeType = a.mimeType, attachmentDurationSec = a.durationSec, attachments = listOf(a))
                // On the last message every row gets a badge. A URL in loadingUrls gives full
                // opacity and the date background; any other URL gives 0.65 alpha and the unread
                // background. The click goes to ClickHandler with the full message.
                if (isLastMessage) {
                    val au = FileCache.normalizeUrl(a.url)
                    val uploading = !au.isNullOrBlank() && loadingUrls.contains(au)
                    v.alpha = if (uploading) 1f else 0.65f
                    badge.isVisible = true
                    badge.setBackgroundResource(if (uploading) R.drawable.bg_dialog_message_date else R.drawable.bg_dialog_message_unread)
                    v.setOnClickListener(ClickHandler(this, msg, a, 3))
                } else {
                    v.alpha = 1f; badge.isVisible = false
                    // Other messages show no badge and pass the narrowed copy with action code 4.
                    v.setOnClickListener(MessageActionClickListener(this, msgForAtt, 4))
                }
                // Long press receives the attachment's raw, non-normalized URL.
                v.setOnLongClickListener(AttachmentLongClickListener(this, holder, msg, a.url))
                holder.attachmentsLayout.addView(v)
            }
        } else {
            holder.attachmentsLayout.isVisible = false
            holder.attachmentsLayout.removeAllViews()
        }

        // Voice controls use the same selection check as call rows. The bubble gets action code 2
        // and the button gets code 3.
        val isVoice = "voice" == msg.type
        if (isVoice) {
            holder.voiceContainer.isVisible = true
            val mid = msg.id
            val selected = selectedMessageId != null && selectedMessageId == mid
            holder.voiceProgress.progress = if (selected) selectedProgress else 0
            holder.voiceButton.setImageResource(if (selected) R.drawable.ic_pause else R.drawable.ic_play)
            holder.bubble.setOnClickListener(MessageActionClickListener(this, msg, 2))
            holder.voiceButton.setOnClickListener(MessageActionClickListener(this, msg, 3))
        } else {
            holder.voiceContainer.isVisible = false
            // A file bubble with attachments receives the whole list. Every other bubble has its
            // listener cleared.
            if ("file" == msg.type && !attachments.isEmpty()) holder.bubble.setOnClickListener(ClickHandler(attachments, msg, this, 2))
            else holder.bubble.setOnClickListener(null)
        }

        // Reaction chips
        val k = messageKey(msg)
        // A missing or empty map hides the reaction row. setReactions can store an empty map when
        // all entries were filtered out.
        val reactions = reactionsByKey[k]
        if (reactions == null || reactions.isEmpty()) {
            holder.metaLayout.isVisible = false
            holder.metaLayout.removeAllViews()
        } else {
            holder.metaLayout.isVisible = true
            holder.metaLayout.removeAllViews()
            // Blank keys and non-positive counts are filtered again here. Chips are ordered by
            // EntryOrder(2).
            val filtered = reactions.entries.filter { !it.key.isNullOrBlank() && it.value > 0 }
            for ((emoji, cnt) in filtered.sortedWith(EntryOrder(2))) {
                val chip = TextView(holder.itemView.context)
                chip.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, holder.dp(20)).apply { marginEnd = holder.dp(2) }
                chip.minWidth = holder.dp(20); chip.gravity = Gravity.CENTER
                // A count of 1 shows only the emoji. A count of 3 shows the emoji followed by 3.
                chip.text = if (cnt > 1) "$emoji$cnt" else emoji
                chip.textSize = 12f; chip.setTextColor(Color.parseColor(if (outgoing) "#D8E7FF" else "#E5E5E5"))
                chip.setBackgroundResource(R.drawable.bg_reaction)
                chip.setPadding(holder.dp(1), 0, holder.dp(1), 0)
                holder.metaLayout.addView(chip)
            }
        }

        // The same bindMessageMenu call is applied to the row and to each child view, so every
        // non-call row gets the same set.
        MessageViewHolder.bindMessageMenu(holder, holder.itemView, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.bubble, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.contentText, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.timeText, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.footerLayout, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.statusIcon, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.readIcon, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.pendingIcon, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.forwardedText, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.replyContainer, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.replySender, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.replyText, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.attachmentsLayout, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.voiceContainer, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.voiceProgress, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.voiceButton, msg)
        MessageViewHolder.bindMessageMenu(holder, holder.metaLayout, msg)
    }

    /**
     * Finds the first row whose messageKey equals key and requests a rebind of that single
     * position. A null or blank key, or no match, does nothing.
     */
    fun removeMessageByKey(key: String?) {
        if (key == null || key.isBlank()) return
        val list = messageList.currentList
        val idx = list.indexOfFirst { messageKey(it) == key }
        if (idx >= 0) notifyItemRangeChanged(idx, 1)
    }

    /**
     * Replaces lastMessageKey and rebuilds loadingUrls before notifying, so both rebound rows read
     * the new state. The previous last message loses its badges, and the new one gains them.
     */
    fun updateAttachmentLoads(msg: ChatMessage, urls: LinkedHashSet<String>) {
        val old = lastMessageKey
        lastMessageKey = messageKey(msg)
        loadingUrls.clear()
        val norm = ArrayList<String>(urls.size)
        // URLs are normalized first, and blanks are dropped afterwards, so a URL that normalizes
        // to blank is excluded.
        for (u in urls) norm.add(FileCache.normalizeUrl(u))
        val clean = ArrayList<String>()
        for (u in norm) { if (!u.isBlank()) clean.add(u) }
        loadingUrls.addAll(clean)
        removeMessageByKey(old); removeMessageByKey(lastMessageKey)
    }

    /**
     * Progress is clamped to 0..100, so 150 becomes 100 and -5 becomes 0. When neither the id nor
     * the clamped progress changed, nothing is rebound.
     */
    fun updateUploadProgress(selectedId: Int?, progress: Int) {
        val oldId = selectedMessageId
        val newProg = progress.coerceIn(0, 100)
        if (oldId == selectedId && selectedProgress == newProg) return
        selectedMessageId = selectedId; selectedProgress = newProg
        val list = messageList.currentList
        // The previously selected row is rebound so it returns to play at zero, and the newly
        // selected row is rebound to show pause and the progress.
        if (oldId != null) {
            val idx = list.indexOfFirst { m -> m.id == oldId }
            if (idx >= 0) notifyItemRangeChanged(idx, 1)
        }
        if (selectedId != null) {
            val idx2 = list.indexOfFirst { m -> m.id == selectedId }
            if (idx2 >= 0) notifyItemRangeChanged(idx2, 1)
        }
    }

    /**
     * Rebuilds the whole reaction map. Keys with empty inner maps are skipped, inner entries with
     * blank emoji or non-positive counts are dropped, and every row is then rebound.
     */
    fun setReactions(meta: Map<String, Map<String, Int>>) {
        reactionsByKey.clear()
        for ((k, e) in meta) {
            if (e.isNotEmpty()) {
                val sanitized = LinkedHashMap<String, Int>()
                for ((emoji, cnt) in e) {
                    if (!emoji.isBlank() && cnt > 0) sanitized[emoji] = cnt
                }
                reactionsByKey[k] = sanitized
            }
        }
        notifyDataSetChanged()
    }

    companion object {
        /**
         * The pool lives in the companion, so all adapter instances share its two threads.
         */
        val executor: ExecutorService = Executors.newFixedThreadPool(2)
        /**
         * The thumbnail cache is keyed by normalized audio URL and shared by all adapter
         * instances. Binding reads it on the main thread.
         */
        val bitmapCache = ConcurrentHashMap<String, Bitmap>()
        val diffCallback = MessageDiffCallback(18)

        /**
         * A positive id gives a key like "id:42". Otherwise the key joins sender, recipient, type,
         * text, attachment URL, timestamp, reply id and forwarded sender with '|', and nulls
         * append as "null". Two unsaved messages with identical fields therefore share a key.
         */
        fun messageKey(m: ChatMessage): String {
            if (m.id > 0) return "id:" + m.id
            val sb = StringBuilder("sig:")
            sb.append(m.from).append('|').append(m.to).append('|')
              .append(m.type).append('|').append(m.text).append('|')
              .append(m.attachmentUrl).append('|').append(m.timestamp).append('|')
              .append(m.replyToMessageId).append('|').append(m.forwardedFrom)
            return sb.toString()
        }
    }
}
