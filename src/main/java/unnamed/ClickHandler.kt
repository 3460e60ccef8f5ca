/*
 * Runs one of four click actions chosen by mode, casting the three untyped constructor arguments
 * to the types that mode expects, so a mismatched combination fails with ClassCastException only
 * when the view is clicked. Mode 0 closes a popup and inserts text into the message input, mode 1
 * sends an add_contact request over the activity's socket, mode 2 hands an adjusted message copy
 * to the adapter's long-click listener, and every other mode passes a message and attachment to
 * the adapter's repository.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.PopupWindow
import org.json.JSONObject
import ru.norlaza.MainActivity
import ru.norlaza.model.ChatAttachment
import ru.norlaza.model.ChatMessage
import ru.norlaza.model.ChatUser

// Общий обработчик нажатий: действие выбирается по mode
class ClickHandler(val target: Any, val context: Any, val payload: Any, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val any1 = target
        val any2 = context
        val any3 = payload
        when (mode) {
            0 -> {
                val holder = any1 as ValueHolder
                val activity = any2 as MainActivity
                val text = any3 as String
                (holder.value as PopupWindow?)?.dismiss()
                if (!text.isBlank()) {
                    val editable = activity.messageInput.text
                    if (editable != null) {
                        // selectionStart and selectionEnd are -1 when the field has no selection,
                        // so they are clamped to 0, which inserts at the start.
                        var selStart = activity.messageInput.selectionStart
                        if (selStart < 0) selStart = 0
                        var selEnd = activity.messageInput.selectionEnd
                        if (selEnd < 0) selEnd = 0
                        // A backwards selection such as start 5, end 2 still replaces the range 2
                        // to 5.
                        val from = Math.min(selStart, selEnd)
                        editable.replace(from, Math.max(selStart, selEnd), text)
                        // The cursor goes just after the inserted text, e.g. from 2 plus "ab"
                        // gives 4, capped at the new text length.
                        val cursor = text.length + from
                        val length = editable.length
                        activity.messageInput.setSelection(if (cursor > length) length else cursor)
                        activity.messageInput.requestFocus()
                    }
                }
            }
            1 -> {
                val button = any1 as Button
                val activity = any2 as MainActivity
                val user = any3 as ChatUser
                // Disabling the button stops further taps from emitting duplicate requests.
                button.isEnabled = false
                button.text = "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u0435..."
                val socket = activity.socket
                val request = JSONObject()
                request.put("contact_username", user.username)
                // The server reply is handled by MainActivityCallback in its mode 6.
                socket.emit("add_contact", request, MainActivityCallback(activity, 6))
            }
            2 -> {
                val atts = any1 as List<*>
                val msg  = any2 as ChatMessage
                val adapter = any3 as MessageListAdapter
                // Only a single attachment is merged into the message and opened. Zero or several
                // leave it unchanged.
                if (atts.size == 1) {
                    val att = atts[0] as ChatAttachment
                    val updated = msg.copy(
                        attachmentUrl         = att.url,
                        attachmentName        = att.fileName,
                        attachmentMimeType    = att.mimeType,
                        attachmentDurationSec = att.durationSec
                    )
                    // Only the copy carries the attachment fields; msg itself stays unchanged.
                    adapter.longClickListener.invoke(updated)
                }
            }
            else -> {  // остальные режимы — обновить вложение
                val thumb = any1 as MessageListAdapter
                val root  = any2 as ChatMessage
                val turl  = any3 as ChatAttachment
                thumb.repository.updateAttachment(root, turl)
            }
        }
    }

}
