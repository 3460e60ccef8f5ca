/*
 * Drives MainActivity and its call, preview and service components end to end against a running
 * server. StandInPeer objects act as other users over their own sockets. launch builds the
 * launcher activity and waits for its socket, and closeSockets drops every peer connection and the
 * app's socket so nothing carries into the next test. Input goes in through views, touch events or
 * the app's listeners, and results are read from activity fields or from the events peers receive.
 * State checks go through waitUntil, which keeps idling the main looper so that callbacks posted
 * from socket threads run.
 */
package ru.norlaza

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.norlaza.start.AppStart
import unnamed.ForwardRecipientClickListener
import unnamed.MessageMenuAction
import unnamed.ReactionClickListener
import unnamed.ValueHolder

/** The app's jobs, driven through its views against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * The controller is kept so tests can pause, stop, restart, recreate or send new intents to
     * the same activity. activity is set once in launch and is not replaced when the controller
     * recreates it.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        // Installed before the activity is built, so they are in place when it starts.
        AppStart.installProviders()
        val context = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup()
        activity = controller.get()
        // Tests send and receive over this socket, so none starts before it reports connected. A
        // server that never accepts makes this fail after ten seconds.
        waitUntil { activity.socket.connected() }
    }

    @After
    fun closeSockets() {
        // opened holds every StandInPeer made during the test. onEach disconnects each one, and
        // clear empties the shared list, which would otherwise grow across tests.
        StandInPeer.opened.onEach { it.socket.disconnect() }.clear()
        controller.get().socket.disconnect()
    }

    /**
     * Polls condition every 20 ms of real time and idles the main looper each round, so work
     * posted from network threads runs. After 10 s the check throws IllegalStateException("timed
     * out"). The condition is tested before any idling, so a state that is already true returns at
     * once.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun signIn(username: String, password: String = StandInPeer.PASSWORD) {
        activity.usernameInput.setText(username)
        activity.passwordInput.setText(password)
        activity.authButton.performClick()
    }

    /**
     * A short touch instead of performClick, because the send button reacts to press and release.
     * A 50 ms press counts as a tap, while the voice test holds the button for 1900 ms to record.
     */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. A hit deep inside a list
     * row is passed up, and at the usersRecycler level it is replaced by that direct child, so the
     * caller gets the whole clickable row. For example, recycler → row → name view returns the
     * row. It returns null while the row is not laid out, which waitUntil treats as not shown yet.
     */
    private fun rowShowing(text: String, root: View = activity.usersRecycler): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) rowShowing(text, root.getChildAt(i))?.let { return if (root === activity.usersRecycler) root.getChildAt(i) else it }
        return null
    }

    private fun openChat(peer: StandInPeer) {
        rowShowing(peer.username)!!.performClick()
        waitUntil { activity.chatColumn.visibility == View.VISIBLE }
    }

    /** A signed-in user of the app and a contact of theirs on the stand-in's socket. */
    private fun signedInWithContact(): StandInPeer = signedInWithContacts(1)[0]

    private fun signedInWithContacts(count: Int): List<StandInPeer> {
        // me signs up with the owner code, and each peer signs up with an invitation code that me
        // created, which makes every peer a contact of me.
        val me = StandInPeer(StandInPeer.uniqueName("me"), StandInPeer.ownerCode())
        val peers = List(count) { StandInPeer(StandInPeer.uniqueName("peer"), me.call("create_invitation_code").getString("code")) }
        // me's own socket is closed before the app signs in as the same user, so the app's
        // connection is the only one left open for that account.
        me.socket.disconnect()
        signIn(me.username)
        // Returning only once every peer's row shows means the contact list has loaded and
        // openChat can click at once.
        waitUntil { peers.all { rowShowing(it.username) != null } }
        return peers
    }

    @Test
    fun signUpWithAnInvitationOpensTheChats() {
        // Switches the form to sign-up mode, whose confirm and invitation fields are filled below.
        activity.toggleAuthModeButton.performClick()
        activity.usernameInput.setText(StandInPeer.uniqueName("new"))
        activity.passwordInput.setText("secret123")
        activity.passwordConfirmInput.setText("secret123")
        activity.invitationCodeInput.setText(StandInPeer.ownerCode())
        activity.authButton.performClick()
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.authContainer.visibility)
        // The token the sign-up stored in ru.norlaza.prefs. The "" default makes a missing key
        // fail isNotBlank.
        assertTrue(activity.getSharedPreferences("ru.norlaza.prefs", Context.MODE_PRIVATE).getString("auth_token", "")!!.isNotBlank())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val user = StandInPeer(StandInPeer.uniqueName("u"), StandInPeer.ownerCode())
        signIn(user.username, "wrong-password")
        // The button being enabled again is the only sign here that the attempt has ended, so the
        // error text is read after it.
        waitUntil { activity.authButton.isEnabled }
        assertEquals("Неверный логин или пароль", activity.authError.text.toString())
        assertEquals(View.VISIBLE, activity.authContainer.visibility)
    }

    @Test
    fun aMessageTypedInAChatReachesTheContact() {
        val peer = signedInWithContact()
        openChat(peer)
        activity.messageInput.setText("Привет")
        tap(activity.sendButton)
        // The contact receives the typed text as a new_message event.
        val received = peer.next("new_message")
        assertEquals("Привет", received.getString("text"))
        // A positive id is taken as the server's confirmation of the app's local copy, which is
        // matched by its text.
        waitUntil { activity.messages.any { it.text == "Привет" && it.id > 0 } }
    }

    @Test
    fun aContactsMessageAppearsInTheOpenChat() {
        val peer = signedInWithContact()
        openChat(peer)
        peer.call("send_message", JSONObject().put("to", activity.currentUsername).put("type", "message").put("text", "Как дела?").put("client_message_id", "p-1"))
        // Matched on both text and sender, so none of the app's own messages can satisfy the wait.
        waitUntil { activity.messages.any { it.text == "Как дела?" && it.from == peer.username } }
    }

    /** An audio call to the contact from the open chat, with the call screen the app starts over the chats. */
    private fun callFromTheChat(peer: StandInPeer): CallActivity {
        openChat(peer)
        // Granted up front, so starting an audio call needs no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        activity.startCall(peer.username, "audio", 0, true)
        // The chats are paused and stopped as they would be when the call screen covers them. The
        // call screen is then built from the intent that startCall launched.
        controller.pause().stop()
        return Robolectric.buildActivity(CallActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    @Test
    fun aCallFromTheChatRingsTheContact() {
        // busy is first put into a call by other, so the app's call to busy is refused. peer is
        // the contact expected to ring.
        val (busy, peer, other) = signedInWithContacts(3)
        other.call("call_user", JSONObject().put("to", busy.username).put("call_type", "audio"))
        val refused = callFromTheChat(busy)
        // The refused call screen finishing marks the refusal, and the chats are then brought back
        // to the foreground.
        waitUntil { refused.isFinishing }
        controller.restart().resume()
        // The second call is placed only after the call overlay is hidden again.
        waitUntil { activity.callOverlay!!.visibility == View.GONE }
        callFromTheChat(peer)
        waitUntil { shadowOf(Looper.getMainLooper()).idle(); peer.events.any { it.first == "incoming_call" } }
        // The ring names the app's signed-in user as the caller.
        assertEquals(activity.currentUsername, peer.next("incoming_call").getString("from"))
    }

    @Test
    fun anInvitationCodeIsShownToShare() {
        val me = StandInPeer(StandInPeer.uniqueName("inv"), StandInPeer.ownerCode())
        signIn(me.username)
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        activity.addContactsGenerateCodeButton.performClick()
        // Waits for an eight-character code in the text view. A friend who signs up with that code
        // lists the user as its first contact, which proves the code was live.
        waitUntil { activity.addContactsCodeText.text.length == 8 }
        val friend = StandInPeer(StandInPeer.uniqueName("friend"), activity.addContactsCodeText.text.toString())
        val contacts = friend.call("get_user_contacts").getJSONArray("contacts")
        assertEquals(me.username, contacts.getJSONObject(0).getString("username"))
    }

    @Test
    fun aUserFoundBySearchIsAddedAsAContact() {
        val me = StandInPeer(StandInPeer.uniqueName("me"), StandInPeer.ownerCode())
        val other = StandInPeer(StandInPeer.uniqueName("other"), StandInPeer.ownerCode())
        signIn(me.username)
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        activity.addContactsButton.performClick()
        activity.addContactsSearchInput.setText(other.username)
        activity.addContactsSearchButton.performClick()
        // One search result row appears, and its second child (index 1) is clicked as the add
        // action. The user then shows in the contact list, and the other side lists the app's user
        // as a contact.
        waitUntil { activity.addContactsCodeContainer.childCount == 1 }
        ((activity.addContactsCodeContainer.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        waitUntil { rowShowing(other.username) != null }
        assertEquals(me.username, other.call("get_user_contacts").getJSONArray("contacts").getJSONObject(0).getString("username"))
    }

    @Test
    fun aSavedProfileReachesTheServer() {
        val me = StandInPeer(StandInPeer.uniqueName("me"), StandInPeer.ownerCode())
        signIn(me.username)
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        // Tapping the own avatar opens the profile page.
        activity.myAvatarContainer.performClick()
        waitUntil { activity.myProfilePage.visibility == View.VISIBLE }
        activity.myProfileStatusInputView.setText("На работе")
        activity.myProfileSaveButton.performClick()
        // Polls the server's stored profile rather than the UI, so the save counts as proven only
        // once get_my_profile returns the new status.
        waitUntil { me.call("get_my_profile").optString("status_text") == "На работе" }
    }

    /** The open chat with a contact, holding one message from them. */
    private fun openChatWithMessage(): Pair<StandInPeer, ru.norlaza.model.ChatMessage> {
        val peer = signedInWithContact()
        openChat(peer)
        // Sent by the contact, so the returned message is one the app received, unlike the message
        // from sendOwnMessage.
        peer.call("send_message", JSONObject().put("to", activity.currentUsername).put("type", "message").put("text", "Исходный").put("client_message_id", "p-2"))
        waitUntil { activity.messages.any { it.text == "Исходный" } }
        return peer to activity.messages.first { it.text == "Исходный" }
    }

    @Test
    fun anOwnMessageDeletedForAllIsGoneOnBothSides() {
        val (peer, message) = sendOwnMessage()
        // "all" deletes the message for both sides, and the contact gets message_deleted_all
        // carrying the same id.
        activity.deleteMessage(message, "all")
        assertEquals(message.id, peer.next("message_deleted_all").getInt("messageId"))
        // The wait passes whether the message is removed from the list or kept under its id with
        // other text.
        waitUntil { activity.messages.none { it.id == message.id && it.text == "Исходный" } }
    }

    @Test
    fun aReactionIsCountedOnTheMessage() {
        val (peer, message) = openChatWithMessage()
        // The listener is called directly, with the message list as the clicked view, and the
        // contact then sees a count of 1 for the emoji.
        ReactionClickListener(true, ValueHolder(), activity, message, "👍").onClick(activity.messagesRecycler)
        assertEquals(1, peer.next("message_reaction_updated").getJSONObject("reaction_counts").getInt("👍"))
        // The dialog cache for the contact holds reaction counts keyed as "id:" plus the message
        // id. For example, id 42 gives "id:42" mapped to {👍=1}.
        waitUntil { activity.ensureDialogCache(peer.username)["id:${message.id}"] == mapOf("👍" to 1) }
    }

    @Test
    fun typingInTheChatIsShownToTheContact() {
        val peer = signedInWithContact()
        openChat(peer)
        activity.messageInput.setText("пишу")
        // Setting the text alone, with no send, is enough for the contact to get typing_start from
        // the app's user.
        assertEquals(activity.currentUsername, peer.next("typing_start").getString("from"))
    }

    /** The open chat with a contact, holding one message sent from the app. */
    private fun sendOwnMessage(): Pair<StandInPeer, ru.norlaza.model.ChatMessage> {
        val peer = signedInWithContact()
        openChat(peer)
        activity.messageInput.setText("Исходный")
        tap(activity.sendButton)
        // Waits for the server-confirmed copy, so the returned message already carries its
        // positive id for later edits or deletes.
        waitUntil { activity.messages.any { it.text == "Исходный" && it.id > 0 } }
        return peer to activity.messages.first { it.text == "Исходный" }
    }

    @Test
    fun anEditedMessageChangesOnBothSides() {
        val (peer, message) = sendOwnMessage()
        // With index 0 the menu action opens the edit dialog, whose input dialogInput the test
        // fills. The dialog's positive button then confirms the edit.
        MessageMenuAction(activity, message, 0).invoke()
        activity.dialogInput!!.setText("Исправлено")
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the confirm posted before the contact's event is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Исправлено", peer.next("message_edited").getString("text"))
        // The app's own copy keeps its id, takes the new text and has isEdited set.
        waitUntil { activity.messages.any { it.id == message.id && it.text == "Исправлено" && it.isEdited } }
    }

    @Test
    fun aForwardedMessageReachesTheChosenContact() {
        val (peer, message) = openChatWithMessage()
        // A list holding only the contact, so onClick(null, 0) picks it as the recipient.
        val recipient = activity.chatUsers.filter { it.username == peer.username }
        ForwardRecipientClickListener(activity, message, recipient).onClick(null, 0)
        val forwarded = peer.next("new_message")
        assertEquals("Исходный", forwarded.getString("text"))
        // A forwarded copy carries a forward field along with the original text.
        assertTrue(forwarded.has("forward"))
        // The message is forwarded into the chat that is open, so the list then holds the original
        // and the copy: two messages with the same text.
        waitUntil { activity.messages.count { it.text == "Исходный" } == 2 }
    }

    @Test
    fun anAttachedFileIsUploadedAndSent() {
        val peer = signedInWithContact()
        openChat(peer)
        // A real file in the app's cache gives a file Uri. Its MIME type comes from the map passed
        // alongside it.
        val file = java.io.File(activity.cacheDir, "note.txt").apply { writeText("заметка") }
        val uri = android.net.Uri.fromFile(file)
        activity.attachFiles(listOf(uri), mapOf(uri to "text/plain"))
        waitUntil { peer.events.any { it.first == "new_message" } }
        val attachment = peer.next("new_message").getJSONArray("attachments").getJSONObject(0)
        assertEquals("note.txt", attachment.getString("fileName"))
        // Fetched with a plain client and no auth header, so the test proves the uploaded bytes
        // can be read back from the attachment URL.
        val body = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(attachment.getString("url")).build()).execute().body!!.string()
        assertEquals("заметка", body)
        waitUntil { activity.messages.any { it.attachmentName == "note.txt" && it.id > 0 } }
        // Whatever dialog the app showed last is closed by the time the message is confirmed.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSentPdfShowsOnePagePerPage() {
        val peer = signedInWithContact()
        openChat(peer)
        // Builds a two-page PDF in memory with PDFBox. use closes the document after it is saved.
        val pdf = java.io.ByteArrayOutputStream().also { out ->
            org.apache.pdfbox.pdmodel.PDDocument().use { document -> repeat(2) { document.addPage(org.apache.pdfbox.pdmodel.PDPage()) }; document.save(out) }
        }.toByteArray()
        // The contact uploads the file itself as a multipart form with a bearer token. The
        // server's JSON reply then goes unchanged into the message's attachments.
        val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("to", activity.currentUsername).addFormDataPart("kind", "file")
            .addFormDataPart("file", "two.pdf", okhttp3.RequestBody.create("application/pdf".toMediaType(), pdf)).build()
        val request = okhttp3.Request.Builder().url("https://messenger.example/api/upload").header("Authorization", "Bearer " + peer.token).post(body).build()
        val upload = JSONObject(okhttp3.OkHttpClient().newCall(request).execute().body!!.string())
        peer.call("send_message", JSONObject().put("to", activity.currentUsername).put("type", "file").put("text", "").put("client_message_id", "p-pdf")
            .put("attachments", org.json.JSONArray().put(upload)))
        waitUntil { activity.messages.any { it.attachmentName == "two.pdf" } }
        // The adapter's long-click listener on a PDF message starts PdfPreviewActivity, which is
        // built from the started intent.
        activity.messageAdapter.longClickListener.invoke(activity.messages.first { it.attachmentName == "two.pdf" })
        val preview = Robolectric.buildActivity(PdfPreviewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The progress view is gone once loading ends, and the recycler then holds one item per
        // page: 2 here.
        waitUntil { preview.progress.visibility == View.GONE }
        assertEquals(2, preview.recycler.adapter!!.itemCount)
    }

    @Test
    fun aMessageSearchKeepsTheMatchingMessages() {
        val (peer, _) = openChatWithMessage()
        peer.call("send_message", JSONObject().put("to", activity.currentUsername).put("type", "message").put("text", "Другое").put("client_message_id", "p-3"))
        waitUntil { activity.messages.any { it.text == "Другое" } }
        // Opens the inline search. Applying "Исх" narrows messages to the matching ones, so
        // "Другое" drops out and only "Исходный" remains.
        activity.chatSearchButton.performClick()
        activity.messageSearchInlineInput.setText("Исх")
        activity.messageSearchInlineApplyButton.performClick()
        waitUntil { activity.messages.map { it.text } == listOf("Исходный") }
    }

    @Test
    fun signingOutForgetsTheSession() {
        val me = StandInPeer(StandInPeer.uniqueName("me"), StandInPeer.ownerCode())
        signIn(me.username)
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        activity.myProfileLogoutButton.performClick()
        // The null default means this passes only when no token is stored at all after logout.
        assertEquals(null, activity.getSharedPreferences("ru.norlaza.prefs", Context.MODE_PRIVATE).getString("auth_token", null))
    }

    @Test
    fun aHeldVoiceMessageReachesTheContactWithTheRecording() {
        val peer = signedInWithContact()
        openChat(peer)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val time = SystemClock.uptimeMillis()
        // A press only. The release comes later with the same down time.
        activity.sendButton.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Advances the main looper's clock 400 ms so tasks the press scheduled within that span
        // run. Real time then passes, so the recording has actual length.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        Thread.sleep(1500)
        // Released 1900 ms after the press on the event clock. The contact then gets a voice
        // message whose duration is above one second.
        activity.sendButton.dispatchTouchEvent(MotionEvent.obtain(time, time + 1900, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val recorded = activity.recordingFile!!.readBytes()
        val message = peer.next("new_message")
        assertEquals("voice", message.getString("type"))
        val attachment = message.getJSONArray("attachments").getJSONObject(0)
        assertTrue(attachment.getDouble("duration") > 1.0)
        val body = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(attachment.getString("url")).build()).execute().body!!.bytes()
        // The bytes downloaded from the attachment URL must equal the file the app recorded, and
        // that file must not be empty.
        assertTrue(recorded.isNotEmpty() && recorded.contentEquals(body))
    }

    @Test
    fun aContactsScreenOfferIsAnsweredOnTheScreenConnection() {
        val peer = signedInWithContact()
        val call = callFromTheChat(peer)
        waitUntil { peer.events.any { it.first == "incoming_call" } }
        // The ring carries the numeric call id that every later signal uses.
        val callId = peer.next("incoming_call").getInt("call_id")
        peer.call("accept_call", JSONObject().put("call_id", callId))
        waitUntil { peer.events.any { it.first == "webrtc_signal" && it.second.optString("signal_type") == "offer" } }
        // A minimal SDP answer with no media lines is enough to bring the call to its connected
        // status.
        peer.call("webrtc_signal", JSONObject().put("to", activity.currentUsername).put("call_id", callId).put("signal_type", "answer").put("sdp", "v=0\r\no=- 2 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"))
        waitUntil { call.callStatus.text.toString() == "На связи" }
        // Kept so the test can prove below that the screen offer does not replace the call's own
        // connection.
        val callConnection = call.peerConnection
        // Emitted straight on the socket. The offer carries signal_scope screen_share and a single
        // video m-line.
        peer.socket.emit("webrtc_signal", JSONObject().put("to", activity.currentUsername).put("call_id", callId).put("signal_type", "offer")
            .put("signal_scope", "screen_share").put("sdp", "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:screen screen video\r\n"))
        waitUntil { peer.events.any { it.first == "webrtc_signal" && it.second.optString("signal_type") == "answer" } }
        val answer = peer.events.first { it.first == "webrtc_signal" && it.second.optString("signal_type") == "answer" }.second
        assertEquals("screen_share", answer.getString("signal_scope"))
        // The answer keeps the screen_share scope and has no audio line. A separate
        // screenPeerConnection answers it, while peerConnection stays the same object.
        assertFalse(answer.getString("sdp").contains("audio"))
        assertTrue(call.peerConnection === callConnection && call.screenPeerConnection != null && call.screenPeerConnection !== callConnection)
        // Watching the contact's screen shows its own status until stop_screen_share returns the
        // call to connected.
        waitUntil { call.callStatus.text.toString() == "Просмотр экрана" }
        peer.call("stop_screen_share", JSONObject().put("to", activity.currentUsername))
        waitUntil { call.callStatus.text.toString() == "На связи" }

        // Own screen: shown to the contact once it agrees and the capture is allowed, until the system stops it.
        val shareButton = call.findViewById<View>(R.id.call_screen_share)
        shareButton.performClick()
        peer.call("accept_screen_share", JSONObject().put("from", activity.currentUsername).put("to", peer.username))
        var capture: android.content.Intent? = null
        // nextStartedActivityForResult removes each entry it returns, so a found capture intent is
        // kept across polls by ?: capture. Permission requests and negative request codes are
        // skipped to reach the capture consent request.
        waitUntil { capture = shadowOf(call).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 && it.intent.action != android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS }?.intent ?: capture; capture != null }
        // A RESULT_OK reply acts as the user's consent. The status switches, and the share button
        // is disabled at once.
        shadowOf(call).receiveResult(capture, android.app.Activity.RESULT_OK, android.content.Intent())
        assertTrue(call.callStatus.text.toString() == "Демонстрация экрана" && !shareButton.isEnabled)
        org.webrtc.ScreenCapturerAndroid.stopProjection()
        // Once the projection stops, the status returns to connected and the button is enabled
        // again.
        waitUntil { call.callStatus.text.toString() == "На связи" && shareButton.isEnabled }

        // Back to the chats: the call panel shows the connected call, though the chats were stopped under the call.
        call.onBackPressed()
        // The chats receive the intent the call screen started on back, then return to the
        // foreground. The call panel shows the connected status followed by " •" and more text.
        controller.newIntent(shadowOf(call).nextStartedActivity).restart().resume()
        waitUntil { activity.callStatusText2!!.text.startsWith("На связи •") }
    }

    @Test
    fun thePushTokenReachesTheServerOnceSignedIn() {
        val me = StandInPeer(StandInPeer.uniqueName("me"), StandInPeer.ownerCode())
        signIn(me.username)
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        // The app asked for a permission after sign-in. Granting it and calling
        // onRequestPermissionsResult by hand delivers the answer, which Robolectric does not do on
        // its own.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        // The token the Firebase library returns here is the one the server must log.
        val token = com.google.firebase.messaging.FirebaseMessaging.getInstance().token.result
        // A relative path, so the test must run from the directory where the server writes this
        // log.
        val log = java.io.File("stubs/server/run/server.log")
        // The server's device token line appears first, and the update_fcm_token line with the
        // JSON body must then be in the log too.
        waitUntil { log.readText().contains("device token ${me.username} $token") }
        assertTrue(log.readText().contains("update_fcm_token ${me.username} {\"fcmToken\":\"$token\"}"))
    }

    @Test
    fun aMessagePushPostsANotificationAndCountsUnread() {
        val (peer, later) = signedInWithContacts(2)
        val context = RuntimeEnvironment.getApplication()
        for ((sender, text) in listOf(peer to "Пуш", later to "Позже")) {
            // Built like an FCM delivery broadcast. The processor handles it and starts the app's
            // messaging service.
            val push = android.content.Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName).addFlags(android.content.Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("type", "message").putExtra("from_username", sender.username).putExtra("text", text).putExtra("message_id", "901")
            // process returns a Task, which the wait polls until it is complete.
            val delivered = com.google.firebase.messaging.FcmBroadcastProcessor(context).process(push)
            waitUntil { delivered.isComplete }
            // Robolectric only records the started service, so the service is built from that
            // intent and run here.
            Robolectric.buildService(NorlazaFirebaseMessagingService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
        }
        val manager = context.getSystemService(android.app.NotificationManager::class.java)
        waitUntil { shadowOf(manager).allNotifications.any { it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)?.toString() == "Пуш" } }
        // Unread counts are stored under the sender's lowercased username. peer sent one push, so
        // its count is 1, while later's push is counted under its own name.
        assertEquals(1, context.getSharedPreferences("ru.norlaza.prefs_fcm_unread", 0).getInt(peer.username.lowercase(), 0))
        val tapped = shadowOf(manager).allNotifications.first { it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)?.toString() == "Пуш" }
        // Delivering the notification's saved content intent to the activity opens the chat with
        // the sender.
        controller.newIntent(shadowOf(tapped.contentIntent).savedIntent)
        waitUntil { activity.chatColumn.visibility == View.VISIBLE && activity.selectedChatUser == peer.username }
    }

    @Test
    fun aReplyCarriesTheQuotedMessageUntilTheComposerIsClosed() {
        val (peer, message) = openChatWithMessage()
        // With false and index 0 the handler opens the reply composer, quoting the message.
        unnamed.MessageActionHandler(false, message, activity, 0).invoke()
        assertEquals(View.VISIBLE, activity.replyComposerContainer.visibility)
        assertEquals("Исходный", activity.replyComposerText.text.toString())
        activity.messageInput.setText("Ответ")
        tap(activity.sendButton)
        // The reply field carries the quoted message's id as messageId.
        assertEquals(message.id, peer.next("new_message").getJSONObject("reply").getInt("messageId"))
        unnamed.MessageActionHandler(false, message, activity, 0).invoke()
        // Closing the composer drops the quote, so the next message has no reply. isNull is true
        // for both a missing key and a JSON null.
        activity.replyComposerCloseButton.performClick()
        activity.messageInput.setText("Без ответа")
        tap(activity.sendButton)
        assertTrue(peer.next("new_message").isNull("reply"))
    }

    @Test
    fun aTappedEmojiGoesIntoTheMessageAtTheCursor() {
        val peer = signedInWithContact()
        openChat(peer)
        activity.messageInput.setText("ab")
        // Puts the cursor between a and b.
        activity.messageInput.setSelection(1)
        activity.emojiButton.performClick()
        ((activity.popupMenu as android.widget.PopupWindow).contentView as ViewGroup).getChildAt(0).performClick()
        // The first child of the popup's content inserts REACTIONS[0] at the cursor, so "ab" with
        // the cursor at 1 becomes a, emoji, b.
        assertEquals("a" + MainActivity.REACTIONS[0] + "b", activity.messageInput.text.toString())
    }

    @Test
    fun aMessageFromAnotherContactRaisesItsBadgeAndMovesItUp() {
        val (open, other) = signedInWithContacts(2)
        openChat(open)
        other.call("send_message", JSONObject().put("to", activity.currentUsername).put("type", "message").put("text", "Эй").put("client_message_id", "o-1"))
        // A message in a chat that is not open moves its sender to the front of chatUsers with one
        // unread message.
        waitUntil { activity.chatUsers.first().let { it.username == other.username && it.unreadCount == 1 } }
        backToList()
        // The recycler's row order follows chatUsers, so the sender's row must be its first child.
        waitUntil { (rowShowing(other.username) as? ViewGroup)?.let { row -> activity.usersRecycler.indexOfChild(row) == 0 } == true }
    }

    private fun backToList() {
        activity.backToListButton.performClick()
        waitUntil { activity.usersRecycler.visibility == View.VISIBLE }
    }

    @Test
    fun thePeerProfileShowsLoginPresenceAndAbout() {
        val peer = signedInWithContact()
        peer.call("update_profile", JSONObject().put("display_name", peer.username).put("status_text", "").put("about", "Люблю чай").put("avatar_url", ""))
        // The profile change is fetched again by hand rather than waited for as a pushed event.
        activity.loadUserContacts()
        waitUntil { activity.chatUsers.any { it.about == "Люблю чай" } }
        openChat(peer)
        // Tapping the chat header opens the contact's profile, which shows the login with "@", the
        // online text for a connected contact and the about text.
        activity.chatWith.performClick()
        assertEquals(View.VISIBLE, activity.chatUserProfilePage.visibility)
        assertEquals("@${peer.username}", activity.chatUserProfileLoginText.text.toString())
        assertEquals("В сети", activity.chatUserProfileLastSeen.text.toString())
        assertEquals("Люблю чай", activity.chatUserProfileAboutText.text.toString())
        // Gone offline two hours ago, by a last-seen time written in another zone.
        val lastSeen = java.time.OffsetDateTime.now(java.time.ZoneOffset.ofHours(5)).minusMinutes(125).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"))
        // The presence payload is passed straight to the listener, shaped as a socket event.
        unnamed.SocketEventListener(activity, 13).call(arrayOf(JSONObject().put("username", peer.username).put("status", "offline").put("last_seen", lastSeen)))
        // Back closes the profile page, and backToList returns to the list, whose row then shows
        // the last-seen text.
        activity.onBackPressedDispatcher.onBackPressed()
        backToList()
        waitUntil { rowShowing("Был(а) в сети 2 ч назад") != null }
    }

    @Test
    fun revokingADeviceSignsItOut() {
        val me = StandInPeer(StandInPeer.uniqueName("me"), StandInPeer.ownerCode())
        signIn(me.username)
        waitUntil { activity.chatContainer.visibility == View.VISIBLE }
        activity.myAvatarContainer.performClick()
        // Waits for two entries in the devices list before clicking the first revoke button.
        waitUntil { activity.myProfileDevicesContainer.childCount == 2 }
        buttonShowing("Отключить устройство", activity.myProfileDevicesContainer)!!.performClick()
        // me, the peer session of the same user, receives force_logout, so that button revoked
        // me's session.
        me.next("force_logout")

        // A new session for the same user, with no invitation code. Its one non-current device is
        // the app's.
        val other = StandInPeer(me.username, null)
        val mine = other.call("get_my_devices").getJSONArray("devices").let { devices -> (0 until devices.length()).map { devices.getJSONObject(it) } }.first { !it.getBoolean("is_current") }
        other.call("revoke_device", JSONObject().put("deviceId", mine.getInt("id")))
        // The revoked app shows its toast, and recreating the activity then lands on the sign-in
        // form.
        waitUntil { org.robolectric.shadows.ShadowToast.showedToast("Сеанс завершен на другом устройстве") }
        // The app recreates its activity, as Android would: it opens on the sign-in form.
        assertEquals(View.VISIBLE, controller.recreate().get().authContainer.visibility)
    }

    /**
     * Depth-first search in child order that returns the first Button with exactly this text, or
     * null.
     */
    private fun buttonShowing(text: String, root: View): View? = when {
        root is android.widget.Button && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { buttonShowing(text, root.getChildAt(it)) }
        else -> null
    }

    /** The incoming-call screen that the ringing notification of the peer's call opens. */
    private fun incomingCallScreen(peer: StandInPeer): IncomingCallActivity {
        peer.call("call_user", JSONObject().put("to", activity.currentUsername).put("call_type", "audio"))
        val context = RuntimeEnvironment.getApplication()
        // The peer's call makes the app start a service, so waiting for it means the ring has
        // reached the app.
        waitUntil { shadowOf(context).peekNextStartedService() != null }
        // Running the recorded service posts the ringing notification.
        Robolectric.buildService(IncomingCallForegroundService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
        val manager = context.getSystemService(android.app.NotificationManager::class.java)
        // The notification titled "Входящий звонок" that has a content intent is tapped by sending
        // its PendingIntent, which records IncomingCallActivity as started.
        shadowOf(manager).allNotifications.first { it.contentIntent != null && it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) == "Входящий звонок" }.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        return Robolectric.buildActivity(IncomingCallActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
    }

    @Test
    fun theIncomingCallScreenDeclinesToTheCallerOrAcceptsIntoTheCall() {
        val (declining, accepting) = signedInWithContacts(2)
        incomingCallScreen(declining).findViewById<View>(R.id.incoming_call_decline).performClick()
        // Declining reports call_declined to the caller.
        waitUntil { declining.events.any { it.first == "call_declined" } }

        incomingCallScreen(accepting).findViewById<View>(R.id.incoming_call_accept).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val context = RuntimeEnvironment.getApplication()
        // Accepting starts an intent that is delivered to the chats activity, which then starts
        // CallActivity. The check uses peek, so the started activity stays in the queue.
        controller.newIntent(shadowOf(context).nextStartedActivity)
        waitUntil { shadowOf(context).peekNextStartedActivity()?.component?.className == CallActivity::class.java.name }
    }

    @Test
    fun sharedTextAndFilesComeIntoTheOpenChat() {
        val peer = signedInWithContact()
        openChat(peer)
        // Shared plain text goes into the composer without being sent.
        controller.newIntent(android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain").putExtra(android.content.Intent.EXTRA_TEXT, "Ссылка"))
        assertEquals("Ссылка", activity.messageInput.text.toString())
        val file = java.io.File(activity.cacheDir, "shared.txt").apply { writeText("из другого приложения") }
        // A shared file is sent to the open chat as an attachment named after the file.
        controller.newIntent(android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain").putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(file)))
        waitUntil { peer.events.any { it.first == "new_message" } }
        assertEquals("shared.txt", peer.next("new_message").getJSONArray("attachments").getJSONObject(0).getString("fileName"))
    }
}
