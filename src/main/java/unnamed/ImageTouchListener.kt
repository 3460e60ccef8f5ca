/*
 * Routes a view's touches by kind to one of three handlers, each casting target to the activity it
 * expects. On the send button, a delayed runnable starts a MediaRecorder after a 400 ms hold, and
 * the move, up and cancel events then stop, cancel or send. The state they share lives on
 * MainActivity: start x, cancelled flag, recording flag, recorder and file. A tap instead adds a
 * pending local message with a negative temporary id and queues its payload. In the preview, every
 * event reaches the scale detector and single-finger moves pan the image matrix.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.json.JSONObject
import ru.norlaza.ImagePreviewActivity
import ru.norlaza.MainActivity
import ru.norlaza.model.ChatMessage
import java.io.File
import java.util.UUID

/**
 * Touches, by kind: 0 the send button (a tap sends the typed text, holding records a voice
 * message, released to send, slid left to cancel), 1 the message list (hides the keyboard),
 * 2 the image preview (drag; pinch goes to the scale detector).
 */
class ImageTouchListener(val target: Any, val kind: Int) : View.OnTouchListener {
    /**
     * One instance is kept so that postDelayed and removeCallbacks refer to the same runnable; the
     * cast only holds for kind 0.
     */
    private val startRecording = Runnable { startRecording(target as MainActivity) }

    override fun onTouch(view: View, event: MotionEvent): Boolean = when (kind) {
        0 -> onSendButton(target as MainActivity, view, event)
        1 -> {
            // Only the down event hides the keyboard, once per touch.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                val activity = target as MainActivity
                activity.getSystemService(InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(view.windowToken, 0)
            }
            // false leaves the touch to the list so that it still scrolls.
            false
        }
        else -> onImage(target as ImagePreviewActivity, event)
    }

    private fun onSendButton(activity: MainActivity, view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activity.recordingTouchStartX = event.rawX
                // Each new press starts uncancelled; a cancel left over from the previous press
                // would otherwise block sending.
                activity.recordingCancelled = false
                // Recording starts only if the finger stays down for 400 ms; a release before then
                // removes the callback and sends the text instead.
                view.postDelayed(startRecording, 400L)
            }
            MotionEvent.ACTION_MOVE -> {
                // Sliding left by 100 dp while recording throws the recording away.
                if (activity.isRecording && activity.recordingTouchStartX - event.rawX > activity.dpToPx(100)) {
                    activity.recordingCancelled = true
                    activity.stopRecording(false, true)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Removed first so that a short tap cannot start a recording after the finger has
                // lifted.
                view.removeCallbacks(startRecording)
                // A running recording is stopped and kept; otherwise the text is sent unless a
                // cancel was set by a slide, a missing permission or a recorder failure.
                when {
                    activity.isRecording -> activity.stopRecording(true, false)
                    !activity.recordingCancelled -> sendText(activity)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture never sends text; it only discards a running recording.
                view.removeCallbacks(startRecording)
                if (activity.isRecording) activity.stopRecording(false, true)
            }
        }
        // Always consumes the event, so the button keeps receiving the rest of the gesture.
        return true
    }

    private fun sendText(activity: MainActivity) {
        val text = activity.messageInput.text?.toString()?.trim().orEmpty()
        // Empty or whitespace-only input sends nothing and does not clear the composer.
        if (text.isEmpty()) return
        if (activity.selectedChatUser.isBlank()) {
            activity.showToast("Сначала выберите чат")
            return
        }
        // Sent as client_message_id and kept on the local message, so both carry the same id.
        val clientId = UUID.randomUUID().toString()
        val payload = JSONObject()
            .put("to", activity.selectedChatUser)
            .put("type", "message")
            .put("text", text)
            .put("client_message_id", clientId)
        // A reply target, if set, is added to the payload before it is queued.
        activity.replyTargetJson()?.let { payload.put("reply", it) }
        // Temporary negative id until the server confirms the message, as for voice messages.
        val tempId = -((System.currentTimeMillis() % Int.MAX_VALUE).toInt().coerceAtLeast(1))
        val reply = activity.replyTarget
        val local = ChatMessage(
            id = tempId, from = activity.currentUsername, to = activity.selectedChatUser, type = "message",
            text = text, timestamp = System.currentTimeMillis().toString(),
            replyToMessageId = reply?.id ?: 0, replyToSender = reply?.let { activity.resolveDisplayName(it.from) } ?: "",
            replyToText = reply?.let { MainActivity.messagePreview(it) } ?: "", replyToType = reply?.type ?: "",
            msgStatus = "pending", clientMessageId = clientId
        )
        // Input and reply composer are cleared only after the payload and local message have been
        // built from them.
        activity.messageInput.setText("")
        activity.clearReplyComposer()
        // The local copy is shown first as pending; queueOutgoingMessage is then given the same
        // temporary id.
        activity.onIncomingMessage(local, true)
        activity.queueOutgoingMessage(tempId, payload, null)
    }

    private fun startRecording(activity: MainActivity) {
        // Rechecked when the delayed runnable fires, since the chat may have been deselected or a
        // recording already started.
        if (activity.selectedChatUser.isBlank() || activity.isRecording) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 7)
            // Marked cancelled so that the coming release does not send the typed text as a
            // message.
            activity.recordingCancelled = true
            return
        }
        // Named by the current time, so each recording gets its own file in the cache directory.
        val file = File(activity.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        try {
            val recorder = MediaRecorder()
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start; another order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
            // Stored only after start has succeeded.
            activity.mediaRecorder = recorder
        } catch (e: Exception) {
            activity.showToast("Не удалось начать запись")
            // Any failure, including in prepare or start, shows a toast and stops the release from
            // sending text.
            activity.recordingCancelled = true
            return
        }
        activity.recordingFile = file
        activity.recordStartTime = System.currentTimeMillis()
        // Set only once the recorder is running, so while it is true the recorder and file fields
        // are filled.
        activity.isRecording = true
        activity.setRecordingIndicator(true)
    }

    private fun onImage(activity: ImagePreviewActivity, event: MotionEvent): Boolean {
        // Every event goes to the scale detector first, so pinches are tracked even while a drag
        // is under way.
        activity.scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activity.lastX = event.x
                activity.lastY = event.y
                activity.isDragging = true
            }
            // Pans only with one finger and no pinch in progress, by the difference from the last
            // position, which is then updated.
            MotionEvent.ACTION_MOVE -> if (activity.isDragging && !activity.scaleDetector.isInProgress && event.pointerCount == 1) {
                activity.imageMatrix.postTranslate(event.x - activity.lastX, event.y - activity.lastY)
                activity.centerImage()
                activity.imageView.imageMatrix = activity.imageMatrix
                activity.lastX = event.x
                activity.lastY = event.y
            }
            // A second finger ends the drag until the next down event, so lifting from a pinch
            // does not make the image jump.
            MotionEvent.ACTION_POINTER_DOWN -> activity.isDragging = false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activity.isDragging = false
        }
        // Always consumes the event, so the preview keeps receiving the rest of the gesture.
        return true
    }
}
