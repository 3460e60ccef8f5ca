/*
 * Runs one audio or video call from start to finish. onCreate reads the intent extras, registers
 * for the local broadcast and asks for the microphone, plus the camera for video. After the
 * permissions are granted, onPermissionsGranted builds the WebRTC factory and the local tracks,
 * and only then opens this activity's own Socket.IO connection, whose events drive the rest of the
 * call. Each signal can arrive twice, once on that socket and once through the broadcast, and
 * isNewSignal lets each one through only once. The main call and a screen share each keep their
 * own PeerConnection, remote-description flag and queue of early ICE candidates. endCall is the
 * single teardown path, and the ended flag makes it run only once.
 */
package ru.norlaza

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.JavaAudioDeviceModule
import unnamed.AudioTrackErrorLogger
import unnamed.BaseActivity
import unnamed.CallActivityCallback
import unnamed.CallPeerObserver
import unnamed.CallSignalListener
import unnamed.EglHolder
import unnamed.PeerSdpObserver
import unnamed.ScreenPeerObserver
import unnamed.ScreenShareResponseListener
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The call screen: its own socket to the server, the WebRTC peer connection of an audio or video
 * call, and screen sharing in either direction. Started by MainActivity for outgoing calls (it
 * invites the peer with call_user) and for accepted incoming ones (the caller then sends the
 * offer).
 */
class CallActivity : BaseActivity() {
    companion object {
        // 0 idle, 1 calling or ringing, 2 connected
        @JvmField
        var callState = 0

        @JvmStatic
        fun asJsonObject(data: Any?): JSONObject? = MainActivity.asJsonObject(data)

        // A signal of a screen-share session, sent to that session's peer.
        @JvmStatic
        fun sendSignal(activity: CallActivity, sessionId: String, payload: JSONObject) {
            // Writes into the caller's payload object in place and overwrites any existing to,
            // from, call_id and signal_scope keys. The screen_share scope also becomes part of
            // isNewSignal's key, so these signals never collide with the main call's signals.
            payload.put("to", sessionId)
            payload.put("from", activity.selfId)
            payload.put("call_id", activity.callId)
            payload.put("signal_scope", "screen_share")
            // Before connectSocket has run, the signal is dropped here instead of raising
            // UninitializedPropertyAccessException.
            if (activity::socket.isInitialized) activity.socket.emit("webrtc_signal", payload)
        }

        @JvmStatic
        fun onCallConnected(activity: CallActivity) {
            callState = 2
            // Only a missing start time is filled. A value that came from the extras or from
            // onNewIntent, such as 1700, is kept, while 0 takes connectedAt. If connectedAt is
            // still 0, the start stays 0 and a later connect can fill it.
            if (activity.callStartedAt <= 0L) activity.callStartedAt = activity.connectedAt
        }

        @JvmStatic
        fun logCallEvent(activity: CallActivity, event: String) {
            Log.d("CallActivity", "call ${activity.callId} with ${activity.peerId}: $event")
        }
    }

    /**
     * Both names start blank. onCreate fills them from the stored last_username, and
     * onSessionRestored replaces them with the name the server confirms, unless that name is
     * blank.
     */
    @JvmField var selfId = ""
    @JvmField var peerId = ""
    @JvmField var userId = ""
    /**
     * 0 means the server has not assigned an id yet. An incoming call brings its id in the extras,
     * and an outgoing call gets it from the call_user reply.
     */
    @JvmField var callId = 0
    @JvmField var callType = "audio"
    @JvmField var callStartedAt = 0L
    @JvmField var connectedAt = 0L
    @JvmField var isOutgoingCall = false
    @JvmField var screenShareOnly = false
    @JvmField val acceptHandled = AtomicBoolean(false)
    lateinit var socket: Socket
    @JvmField var peerConnection: PeerConnection? = null
    @JvmField var remoteDescriptionSet = false
    /**
     * The list is synchronized because Socket.IO delivers events on its own thread, while the
     * broadcast receiver runs on the main thread.
     */
    @JvmField val pendingIceCandidates: MutableList<IceCandidate> = Collections.synchronizedList(ArrayList())
    @JvmField var screenPeerConnection: PeerConnection? = null
    @JvmField var screenRemoteDescriptionSet = false
    @JvmField val pendingScreenCandidates: MutableList<IceCandidate> = Collections.synchronizedList(ArrayList())
    /**
     * Holds the peer between startScreenCapture and the capture result. screenSharePeerId is the
     * peer of the running share, and releaseScreenShare notifies that peer.
     */
    @JvmField var pendingScreenSharePeerId: String? = null
    @JvmField var screenSharePeerId: String? = null
    @JvmField var screenShareSender: String? = null
    @JvmField var peerConnectionFactory: PeerConnectionFactory? = null
    @JvmField var showLocalPreview = true
    lateinit var localRenderer: SurfaceViewRenderer
    lateinit var remoteRenderer: SurfaceViewRenderer
    lateinit var callStatus: TextView
    @JvmField var screenCapturer: ScreenCapturerAndroid? = null
    @JvmField var screenTextureHelper: SurfaceTextureHelper? = null
    @JvmField var screenVideoSource: VideoSource? = null
    @JvmField var screenVideoTrack: VideoTrack? = null
    @JvmField var localAudioSource: AudioSource? = null
    @JvmField var localAudioTrack: AudioTrack? = null
    @JvmField var localVideoSource: VideoSource? = null
    @JvmField var localVideoTrack: VideoTrack? = null
    @JvmField var cameraCapturer: VideoCapturer? = null
    /**
     * Set on the first endCall, so later calls from the button, the broadcast or onDestroy return
     * at once.
     */
    @JvmField var ended = false
    // Signals already handled: the same signal also comes through MainActivity's broadcast.
    private val handledSdp = Collections.synchronizedSet(HashSet<String>())

    /**
     * Results go to CallActivityCallback, kind 0 for permissions and kind 1 for screen capture.
     * The launchers are registered in property initializers because the Activity Result API
     * requires registration before the activity starts.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { CallActivityCallback(this, 0).onActivityResult(it) }
    private val screenCaptureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { CallActivityCallback(this, 1).onActivityResult(it) }

    // call_accepted and webrtc_signal that reach MainActivity's socket, and its hang-up button.
    private val signalReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The payload arrives as a string. It is handed to the same listener kinds the socket
            // uses, and only webrtc_signal passes through isNewSignal first.
            val payload = intent.getStringExtra("call_payload")
            when (intent.getStringExtra("call_event")) {
                "call_accepted" -> CallSignalListener(this@CallActivity, 0).call(arrayOf(payload))
                "webrtc_signal" -> if (isNewSignal(payload)) CallSignalListener(this@CallActivity, 1).call(arrayOf(payload))
                "end_call_request" -> endCall(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        callStatus = findViewById(R.id.call_status)
        localRenderer = findViewById(R.id.call_local_video)
        remoteRenderer = findViewById(R.id.call_remote_video)
        findViewById<Button>(R.id.call_end).setOnClickListener { endCall(true) }
        findViewById<Button>(R.id.call_screen_share).setOnClickListener { requestScreenShare() }
        // Runs before the peer label is set, because peerId only comes from the extras.
        readExtras(intent)
        findViewById<TextView>(R.id.call_peer).text = peerId
        // With nothing stored, the name is empty until onSessionRestored receives a non-blank one.
        selfId = getSharedPreferences("ru.norlaza.prefs", 0).getString("last_username", "").orEmpty()
        userId = selfId
        // Set for both directions as soon as the screen opens. endCall resets it to 0, and
        // onCallConnected raises it to 2.
        callState = 1
        callStatus.text = if (isOutgoingCall) "Вызов..." else "Соединение..."
        val filter = IntentFilter("ru.norlaza.CALL_SIGNAL")
        // Context.RECEIVER_NOT_EXPORTED exists from API 33. Older versions only have the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(signalReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(signalReceiver, filter)
        val permissions = if (callType == "video") arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        else arrayOf(Manifest.permission.RECORD_AUDIO)
        permissionLauncher.launch(permissions)
    }

    private fun readExtras(intent: Intent) {
        peerId = intent.getStringExtra("from").orEmpty()
        callType = intent.getStringExtra("call_type") ?: "audio"
        callId = intent.getIntExtra("call_id", 0)
        isOutgoingCall = intent.getBooleanExtra("extra_is_outgoing", false)
        screenShareOnly = intent.getBooleanExtra("screen_share_only", false)
        val startedAt = intent.getLongExtra("call_started_at", 0L)
        if (startedAt > 0L) callStartedAt = startedAt
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reopened from the call panel: the running call stays, only its start time may come in.
        val startedAt = intent.getLongExtra("call_started_at", 0L)
        if (startedAt > 0L && callStartedAt <= 0L) callStartedAt = startedAt
    }

    // Both permissions given: media, then the socket that carries the call.
    fun onPermissionsGranted() {
        // PeerConnectionFactory.initialize must precede builder(). The factory lives until endCall
        // disposes of it.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions())
        val audioDevice = JavaAudioDeviceModule.builder(this).setAudioTrackErrorCallback(AudioTrackErrorLogger()).createAudioDeviceModule()
        val factory = PeerConnectionFactory.builder().setAudioDeviceModule(audioDevice).createPeerConnectionFactory()
        peerConnectionFactory = factory
        unnamed.CallMedia.initialized = true
        // A single EGL context is shared by both renderers and the camera's capture thread, so
        // frames can move between them.
        val egl = EglHolder.getEglBase().eglBaseContext
        localRenderer.init(egl, null)
        remoteRenderer.init(egl, null)
        // The remote picture is shown as sent, while the local preview is mirrored further down,
        // like a front camera.
        remoteRenderer.setMirror(false)
        localAudioSource = factory.createAudioSource(MediaConstraints())
        localAudioTrack = factory.createAudioTrack("audio_track", localAudioSource)
        if (callType == "video") {
            val enumerator = Camera2Enumerator(this)
            // Prefers a front-facing camera, otherwise takes the first device. With no camera at
            // all, no video track exists and createPeerConnection adds only audio.
            val camera = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) } ?: enumerator.deviceNames.firstOrNull()
            if (camera != null) {
                val source = factory.createVideoSource(false)
                val capturer = enumerator.createCapturer(camera, null)
                // The capturer gets its own SurfaceTextureHelper thread, and capture is requested
                // at 1280x720 and 30 fps.
                capturer.initialize(SurfaceTextureHelper.create("CaptureThread", egl), this, source.capturerObserver)
                capturer.startCapture(1280, 720, 30)
                localVideoSource = source
                cameraCapturer = capturer
                localVideoTrack = factory.createVideoTrack("video_track", source).also {
                    it.addSink(localRenderer)
                    it.addSink(unnamed.CallMedia.localVideo)
                    localRenderer.setMirror(true)
                    localRenderer.visibility = View.VISIBLE
                }
            }
        }
        // Connecting after the tracks exist means any peer connection created from socket events
        // finds the local tracks ready to add.
        connectSocket()
    }

    private fun connectSocket() {
        val options = IO.Options().apply {
            // Reconnects every 1000 ms and tries websocket first, with polling as the fallback.
            reconnection = true
            reconnectionDelay = 1000
            transports = arrayOf("websocket", "polling")
        }
        socket = IO.socket(BuildConfig.API_BASE_URL, options)
        // Each event goes to CallSignalListener by kind number, and some events share a kind: 7
        // for screen_share_declined and screen_share_stopped, 8 for call_cancelled and
        // call_timeout.
        socket.on(Socket.EVENT_CONNECT, CallSignalListener(this, 2))
        socket.on("call_accepted", CallSignalListener(this, 0))
        // Only webrtc_signal is filtered for duplicates, because it is the event that also arrives
        // through the broadcast.
        socket.on("webrtc_signal") { args -> if (isNewSignal(args.firstOrNull())) CallSignalListener(this, 1).call(args) }
        socket.on("call_declined", CallSignalListener(this, 3))
        socket.on("call_ended", CallSignalListener(this, 4))
        socket.on("screen_share_request", CallSignalListener(this, 5))
        socket.on("screen_share_accepted", CallSignalListener(this, 6))
        socket.on("screen_share_declined", CallSignalListener(this, 7))
        socket.on("screen_share_stopped", CallSignalListener(this, 7))
        socket.on("call_cancelled", CallSignalListener(this, 8))
        socket.on("call_timeout", CallSignalListener(this, 8))
        socket.on(Socket.EVENT_DISCONNECT, CallSignalListener(this, 9))
        // Connects last, so every handler is registered before the first event can arrive.
        socket.connect()
    }

    // The session is restored on this socket: an outgoing call now invites the peer.
    fun onSessionRestored(username: String) {
        if (username.isNotBlank()) {
            selfId = username
            userId = username
        }
        // There are three cases. A screen-share-only start just sends the request. An outgoing
        // call with no id yet sends call_user. An incoming call with an id sends accept_call. An
        // outgoing call that already has an id sends nothing.
        if (screenShareOnly) {
            requestScreenShare()
        } else if (isOutgoingCall && callId == 0) {
            socket.emit("call_user", JSONObject().put("to", peerId).put("call_type", callType), io.socket.client.Ack { args ->
                val reply = asJsonObject(args.firstOrNull())
                // The ack runs on the socket thread, so the views and endCall are reached through
                // runOnUiThread.
                runOnUiThread {
                    if (reply != null && reply.optBoolean("success")) {
                        // optInt falls back to 0, so a success reply without call_id leaves callId
                        // at 0.
                        callId = reply.optInt("call_id", 0)
                    } else {
                        // A failed call_user shows the server's message, or the default text when
                        // the message is missing or blank, and then ends the call without sending
                        // end_call.
                        showError(reply?.optString("message").orEmpty().ifBlank { "Не удалось позвонить" })
                        endCall(false)
                    }
                }
            })
        } else if (!isOutgoingCall && callId > 0) {
            socket.emit("accept_call", JSONObject().put("call_id", callId).put("from", peerId))
        }
    }

    // The main call's connection, with the local tracks added.
    fun createPeerConnection(peer: String, screen: Boolean): PeerConnection? {
        // Returns null before onPermissionsGranted or after endCall, since both leave the factory
        // null.
        val factory = peerConnectionFactory ?: return null
        // The configuration lists no ICE servers, so candidates come only from the device's own
        // network interfaces.
        val configuration = PeerConnection.RTCConfiguration(emptyList())
        return if (screen) {
            factory.createPeerConnection(configuration, ScreenPeerObserver(this, peer))?.also { pc ->
                screenVideoTrack?.let { pc.addTrack(it, listOf("screen")); updateScreenShare(true) }
                screenPeerConnection = pc
            }
        } else {
            factory.createPeerConnection(configuration, CallPeerObserver(this))?.also { pc ->
                localAudioTrack?.let { pc.addTrack(it, listOf("stream")) }
                localVideoTrack?.let { pc.addTrack(it, listOf("stream")) }
                // Kept in the field so that later signals, and ensurePeerConnection, find this
                // connection.
                peerConnection = pc
            }
        }
    }

    fun ensurePeerConnection() {
        if (peerConnection == null) createPeerConnection(peerId, false)
    }

    // The connection of a screen share coming from the peer (receiver side).
    fun ensureScreenPeerConnection(peer: String, sender: Boolean): PeerConnection? {
        // An existing connection is reused. A new one starts with a cleared flag and an empty
        // candidate queue, so nothing carries over from an earlier share.
        screenPeerConnection?.let { return it }
        screenRemoteDescriptionSet = false
        pendingScreenCandidates.clear()
        return createPeerConnection(peer, true)
    }

    // The outgoing call was accepted: the caller makes the offer.
    fun startOffer() {
        ensurePeerConnection()
        // Without a factory no connection exists, and no offer is made.
        val pc = peerConnection ?: return
        callStatus.text = "Соединение..."
        pc.createOffer(PeerSdpObserver(pc, this, peerId, 0), MediaConstraints())
    }

    // A signal is handled once, whichever way it came (own socket or MainActivity's broadcast).
    fun isNewSignal(data: Any?): Boolean {
        val payload = asJsonObject(data) ?: return false
        // The key joins scope, type, SDP and candidate text. For example, an offer that arrives on
        // both paths yields the same key, so the second add returns false and that copy is
        // dropped. The set is never cleared, and a payload that cannot be read returns false.
        val key = payload.optString("signal_scope") + payload.optString("signal_type") +
            payload.optString("sdp") + payload.optString("candidate")
        return handledSdp.add(key)
    }

    fun sendCallSignal(type: String, sdp: String) {
        // Main-call signals carry no signal_scope, which keeps them apart from sendSignal's
        // screen_share signals.
        val payload = JSONObject()
            .put("to", peerId).put("from", selfId).put("call_id", callId)
            .put("signal_type", type).put("sdp", sdp)
        if (::socket.isInitialized) socket.emit("webrtc_signal", payload)
    }

    fun attachRemoteAudio(track: AudioTrack) {
        // Remote audio plays once enabled and needs no sink, while video must be attached to
        // remoteRenderer.
        track.setEnabled(true)
    }

    fun attachRemoteVideo(track: VideoTrack) {
        track.addSink(remoteRenderer)
        remoteRenderer.visibility = View.VISIBLE
    }

    private fun requestScreenShare() {
        // Does nothing before the socket exists or while the peer is unknown.
        if (!::socket.isInitialized || peerId.isBlank()) return
        socket.emit("request_screen_share", JSONObject().put("to", peerId))
        showMessage("Запрос на демонстрацию экрана отправлен")
    }

    // The peer agreed to see this screen: the system asks the user for the capture.
    fun startScreenCapture(peer: String) {
        // The peer is stored first because the capture result arrives later, in
        // CallActivityCallback kind 1.
        pendingScreenSharePeerId = peer
        val manager = getSystemService(MediaProjectionManager::class.java)
        screenCaptureLauncher.launch(manager.createScreenCaptureIntent())
    }

    // The peer asks to show its screen here.
    fun askScreenShare(from: String) {
        // Both buttons pass the sender's name to ScreenShareResponseListener: kind 0 for Watch,
        // kind 1 for Decline.
        AlertDialog.Builder(this)
            .setTitle("Демонстрация экрана")
            .setMessage("$from хочет показать свой экран")
            .setPositiveButton("Смотреть", ScreenShareResponseListener(this, from, 0))
            .setNegativeButton("Отклонить", ScreenShareResponseListener(this, from, 1))
            .show()
    }

    fun updateScreenShare(sending: Boolean) {
        setScreenShareActive(sending)
        // true shows the sending status text and false the viewing text. In both cases the share
        // button is disabled.
        callStatus.text = if (sending) "Демонстрация экрана" else "Просмотр экрана"
    }

    fun setScreenShareActive(active: Boolean) {
        // While a share runs the button is disabled, so a second request cannot be sent.
        // releaseScreenShare enables it again.
        findViewById<Button>(R.id.call_screen_share).isEnabled = !active
    }

    fun releaseScreenShare(notifyPeer: Boolean) {
        // The peer is read before the fields are cleared, so it can still be notified at the end.
        val peer = screenSharePeerId
        try {
            // stopCapture declares InterruptedException, which is ignored here so that the
            // disposal below still runs.
            screenCapturer?.stopCapture()
        } catch (_: InterruptedException) {
        }
        screenCapturer?.dispose()
        screenTextureHelper?.dispose()
        screenVideoTrack?.dispose()
        screenVideoSource?.dispose()
        // The capturer, helper, track and source are disposed of first, and the connection is
        // closed last.
        screenPeerConnection?.close()
        screenCapturer = null
        screenTextureHelper = null
        screenVideoTrack = null
        screenVideoSource = null
        screenPeerConnection = null
        screenRemoteDescriptionSet = false
        screenSharePeerId = null
        // stop_screen_share is sent only when a share was running, because only then is
        // screenSharePeerId set.
        if (notifyPeer && peer != null && ::socket.isInitialized) {
            socket.emit("stop_screen_share", JSONObject().put("to", peer))
        }
        setScreenShareActive(false)
        // The connected status text comes back only when callState is 2.
        if (callState == 2) callStatus.text = "На связи"
    }

    fun showMessage(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun showError(text: String) {
        callStatus.text = text
        showMessage(text)
    }

    // Ends the call here; with notifyPeer the server is told (end_call), which tells the peer.
    fun endCall(notifyPeer: Boolean) {
        // The check and the flag come first, so repeated ends tear the call down only once.
        if (ended) return
        ended = true
        callState = 0
        if (notifyPeer && ::socket.isInitialized) {
            socket.emit("end_call", JSONObject().put("other_user", peerId).put("by", selfId).put("call_id", callId))
        }
        // The share is released without sending stop_screen_share, and only end_call is sent.
        releaseScreenShare(false)
        try {
            cameraCapturer?.stopCapture()
        } catch (_: InterruptedException) {
        }
        cameraCapturer?.dispose()
        // The connection is closed before its tracks and sources are disposed of, and the factory
        // is disposed of last.
        peerConnection?.close()
        peerConnection = null
        localVideoTrack?.dispose()
        localAudioTrack?.dispose()
        localVideoSource?.dispose()
        localAudioSource?.dispose()
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null
        // Reset here to match the true value set in onPermissionsGranted.
        unnamed.CallMedia.initialized = false
        localRenderer.release()
        remoteRenderer.release()
        if (::socket.isInitialized) {
            socket.disconnect()
            // off() removes every listener, so events that arrive late never reach the finishing
            // activity.
            socket.off()
        }
        finish()
    }

    // Leaving the screen keeps the call: MainActivity shows it in its call panel.
    @Deprecated("Back keeps the call running in MainActivity's panel")
    override fun onBackPressed() {
        // Once the call has ended or is idle, Back behaves normally and closes the screen.
        if (ended || callState == 0) {
            super.onBackPressed()
            return
        }
        // Otherwise MainActivity comes to the front with the call's details, and this activity is
        // not finished. REORDER_TO_FRONT reuses an existing MainActivity instance instead of
        // starting a new one.
        startActivity(Intent(this, MainActivity::class.java).apply {
            action = "ru.norlaza.call.SHOW_IN_CALL_PANEL"
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            putExtra("from", peerId)
            putExtra("call_type", callType)
            putExtra("call_id", callId)
            putExtra("call_started_at", callStartedAt)
        })
    }

    override fun onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here.
            unregisterReceiver(signalReceiver)
        } catch (_: IllegalArgumentException) {
        }
        // If the screen is destroyed while the call is still running, the peer is told through
        // end_call.
        if (!ended) endCall(true)
        super.onDestroy()
    }
}
