package ru.norlaza

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import io.socket.client.Socket
import org.json.JSONArray
import org.webrtc.SurfaceViewRenderer
import unnamed.ChatUserAdapter
import unnamed.EdgeToEdgeHelper
import unnamed.EditorActionHandler
import unnamed.ImageTouchListener
import unnamed.InsetsListenerRegistrar
import unnamed.InsetsPadding
import unnamed.MainActivityClickListener
import unnamed.MessageListAdapter
import unnamed.NotificationHelper
import unnamed.PendingMessage
import unnamed.PermissionChecker
import unnamed.PermissionLauncher
import unnamed.ScrollListener
import unnamed.SearchClickHandler
import unnamed.Subscription
import unnamed.TextWatcherAdapter
import unnamed.WindowHelper
import unnamed.BaseActivity

class MainActivity : BaseActivity() {
    lateinit var socket: Socket
    lateinit var permissionLauncher: PermissionLauncher
    lateinit var chatListAdapter: ChatUserAdapter
    lateinit var messageAdapter: MessageListAdapter
    /**
     * Insertion order is kept, so the first entry is always the oldest queued message, and the
     * trim below relies on that; re-putting an existing tempId replaces the value but keeps its
     * position.
     */
    private val pendingMessages = linkedMapOf<Int, PendingMessage>()
    private val prefs by lazy { getSharedPreferences("ru.norlaza.prefs", MODE_PRIVATE) }

    var authToken: String? = null
    var pendingMessagesLoaded = false
    var popupMenu: PopupWindow? = null

    // Views
    lateinit var authContainer: LinearLayout
    lateinit var chatContainer: LinearLayout
    lateinit var headerContainer: LinearLayout
    lateinit var chatColumn: LinearLayout
    lateinit var headerTitle: TextView
    lateinit var chatStatusLabel: TextView
    lateinit var sessionUser: TextView
    lateinit var chatWith: TextView
    lateinit var chatUnreadBadge: TextView
    lateinit var chatUserProfileStatus: TextView
    lateinit var chatAvatarContainer: View
    
    lateinit var messageSearchInput: EditText
    lateinit var authLoginInput: EditText
    lateinit var addContactsCodeInput: EditText
    lateinit var addContactsSearchInput: EditText
    lateinit var authPasswordInput: EditText
    lateinit var messageInput: EditText
    
    lateinit var rightPanel: LinearLayout
    lateinit var nameView: TextView
    lateinit var emptyStateView: TextView
    lateinit var replyComposerCloseButton: ImageButton
    lateinit var authButton: Button
    lateinit var toggleAuthModeButton: Button
    lateinit var addContactsButton: Button
    lateinit var sendButton: ImageButton
    lateinit var attachButton: ImageButton
    lateinit var emojiButton: ImageButton
    
    lateinit var backToListButton: ImageButton
    lateinit var chatSearchButton: ImageButton
    lateinit var callTypeButton: ImageButton
    
    lateinit var messageSearchInlineContainer: LinearLayout
    lateinit var messageSearchInlineInput: EditText
    lateinit var messageSearchInlineApplyButton: ImageButton
    lateinit var messageSearchInlineResetButton: ImageButton
    
    lateinit var usersRecycler: androidx.recyclerview.widget.RecyclerView
    lateinit var messagesRecycler: androidx.recyclerview.widget.RecyclerView
    lateinit var messageSearchCountText: TextView
    lateinit var emojiPanel: LinearLayout
    lateinit var chatTitle: TextView
    lateinit var divider: View
    lateinit var myAvatarContainer: View
    lateinit var chatUserAvatar: ShapeableImageView
    lateinit var chatAvatarPlaceholder: TextView
    lateinit var bannerView: ShapeableImageView
    lateinit var lengthText: TextView
    
    lateinit var chatUserProfileContainer: LinearLayout
    lateinit var chatUserProfileBackButton: ImageButton
    lateinit var chatUserProfileAvatar: ShapeableImageView
    lateinit var chatUserProfileBigPlaceholder: TextView
    lateinit var chatUserProfileLoginText: TextView
    lateinit var chatUserProfileAboutText: TextView
    lateinit var chatUserProfileDevicesText: TextView
    lateinit var chatUserProfileLastSeen: TextView
    
    lateinit var authTitle: TextView
    lateinit var authError: TextView

    // My profile
    lateinit var myProfilePanel: LinearLayout
    lateinit var myProfileBackButton: ImageButton
    lateinit var myProfileAvatar: ShapeableImageView
    lateinit var myProfileAvatarPlaceholder: TextView
    lateinit var myProfileChooseAvatarButton: Button
    lateinit var myProfileClearAvatarButton: Button
    var myProfileIdInputView: EditText? = null
    lateinit var myProfileDisplayNameInputView: EditText
    lateinit var myProfileStatusInputView: EditText
    lateinit var myProfileAboutInputView: EditText
    lateinit var myProfileCurrentPasswordInputView: EditText
    lateinit var myProfileNewPasswordInputView: EditText
    lateinit var myProfileDevicesHintView: TextView
    lateinit var myProfileDevicesEmptyView: TextView
    lateinit var myProfileDevicesContainer: LinearLayout
    lateinit var myProfileRefreshDevicesButton: Button
    lateinit var myProfileLogoutButton: Button
    lateinit var myProfileSaveButton: Button

    // Add contacts
    lateinit var addContactsContainer: LinearLayout
    lateinit var addContactsBackButton: ImageButton
    lateinit var addContactsSearchInput2: EditText
    lateinit var addContactsSearchButton: Button
    lateinit var addContactsResultText: TextView
    lateinit var addContactsCodeContainer: LinearLayout
    lateinit var addContactsCodeText: TextView
    lateinit var addContactsShareCodeButton: ImageButton
    lateinit var addContactsGenerateCodeButton: Button
    lateinit var addContactsCopyCodeButton: Button

    lateinit var splashContainer: LinearLayout
    
    // Call UI
    var callOverlay: LinearLayout? = null
    var callEndButton: ImageButton? = null
    var callAvatarImage: ImageView? = null
    var callTitleText: TextView? = null
    var callStatusText2: TextView? = null
    var callVideoContainer: LinearLayout? = null
    var localRenderer: SurfaceViewRenderer? = null
    var remoteRenderer: SurfaceViewRenderer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display on for as long as this window is visible.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // From API 27 the activity-level showWhenLocked and turnScreenOn replace the window flags
        // below, which are deprecated there; both paths let the screen wake and show over the lock
        // screen, for example for an incoming call.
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

        setContentView(2131427359)
        run {
            val content = findViewById<ViewGroup>(android.R.id.content)
            // The layout's own padding is captured before any insets are applied;
            // requestApplyInsets then forces a pass so the listener runs even if the view is
            // already attached.
            content.getChildAt(0)?.let { root ->
                val initial = InsetsPadding(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, 1)
                InsetsListenerRegistrar.register(root, initial)
                root.requestApplyInsets()
            }
        }
        EdgeToEdgeHelper.enable(this)
        NorlazaFirebaseMessagingService.DEFAULT_ID
        // Notification channels exist only from API 26, and posting on those versions needs a
        // channel, so both are created before any notification can arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            // Base channel
            NotificationHelper.prepareChannel()
            nm.createNotificationChannel(NotificationHelper.createDefaultChannel())

            // Channel with the default notification sound
            NotificationHelper.prepareChannel()
            val highChannel = NotificationHelper.createHighPriorityChannel()
            val soundUri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)
            val audioAttrs = android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            // The sound has to be set before the channel is first created; once a channel exists,
            // Android ignores later sound and importance changes from the app, and only a new
            // channel ID or a reinstall changes them.
            highChannel.setSound(soundUri, audioAttrs)
            NotificationHelper.applyChannelSettings(highChannel)
            nm.createNotificationChannel(highChannel)
        }

        authContainer = findViewById(2131230829)
        chatContainer = findViewById(2131230887)
        headerContainer = findViewById(2131231009)
        chatColumn = findViewById(2131230886)
        headerTitle = findViewById(2131230831)
        chatStatusLabel = findViewById(2131230830)
        sessionUser = findViewById(2131231271)
        chatWith = findViewById(2131230904)
        chatUnreadBadge = findViewById(2131230891)
        chatUserProfileStatus = findViewById(2131230901)
        chatAvatarContainer = findViewById(2131230883)
        authLoginInput = findViewById(2131231385)
        addContactsCodeInput = findViewById(2131231205)
        addContactsSearchInput = findViewById(2131231204)
        authPasswordInput = findViewById(2131231040)
        messageInput = findViewById(2131231088)
        rightPanel = findViewById(2131231232)
        nameView = findViewById(2131231230)
        emptyStateView = findViewById(2131231233)
        replyComposerCloseButton = findViewById(2131231231)
        authButton = findViewById(2131230828)
        toggleAuthModeButton = findViewById(2131231356)
        addContactsButton = findViewById(2131230794)
        sendButton = findViewById(2131231270)
        attachButton = findViewById(2131230819)
        emojiButton = findViewById(2131230971)
        backToListButton = findViewById(2131230843)
        chatSearchButton = findViewById(2131230890)
        callTypeButton = findViewById(2131230870)
        messageSearchInlineContainer = findViewById(2131231093)
        messageSearchInlineInput = findViewById(2131231094)
        messageSearchInlineApplyButton = findViewById(2131231092)
        messageSearchInlineResetButton = findViewById(2131231095)
        
        // Both fields refer to the same inline EditText, so code using either one reads and writes
        // the same input.
        messageSearchInput = messageSearchInlineInput
        usersRecycler = findViewById(2131231386)
        messagesRecycler = findViewById(2131231097)
        messageSearchCountText = findViewById(2131231096)
        emojiPanel = findViewById(2131231226)
        chatTitle = findViewById(2131231227)
        divider = findViewById(2131231225)
        myAvatarContainer = findViewById(2131231134)
        chatUserAvatar = findViewById(2131230892)
        chatAvatarPlaceholder = findViewById(2131230884)
        bannerView = findViewById(2131231153)
        lengthText = findViewById(2131231135)
        chatUserProfileContainer = findViewById(2131230899)
        chatUserProfileBackButton = findViewById(2131230894)
        chatUserProfileAvatar = findViewById(2131230895)
        chatUserProfileBigPlaceholder = findViewById(2131230896)
        chatUserProfileLoginText = findViewById(2131230898)
        chatUserProfileAboutText = findViewById(2131230903)
        chatUserProfileDevicesText = findViewById(2131230900)
        chatUserProfileLastSeen = findViewById(2131230902)
        
        authTitle = findViewById(2131230893)
        authError = findViewById(2131230897)

        myProfilePanel = findViewById(2131231149)
        myProfileBackButton = findViewById(2131231139)
        myProfileAvatar = findViewById(2131231137)
        myProfileAvatarPlaceholder = findViewById(2131231138)
        myProfileChooseAvatarButton = findViewById(2131231140)
        myProfileClearAvatarButton = findViewById(2131231141)
        myProfileDisplayNameInputView = findViewById(2131231146)
        myProfileStatusInputView = findViewById(2131231152)
        myProfileAboutInputView = findViewById(2131231136)
        myProfileCurrentPasswordInputView = findViewById(2131231142)
        myProfileNewPasswordInputView = findViewById(2131231148)
        myProfileDevicesHintView = findViewById(2131231145)
        myProfileDevicesEmptyView = findViewById(2131231144)
        myProfileDevicesContainer = findViewById(2131231143)

        // Кнопки и элементы профиля
        myProfileRefreshDevicesButton = findViewById(2131231150)
        myProfileLogoutButton = findViewById(2131231147)
        myProfileSaveButton = findViewById(2131231151)
        addContactsContainer = findViewById(2131230798)
        addContactsBackButton = findViewById(2131230793)
        addContactsSearchInput2 = findViewById(2131230802)
        addContactsSearchButton = findViewById(2131230801)
        addContactsResultText = findViewById(2131230800)
        addContactsCodeContainer = findViewById(2131230799)
        addContactsCodeText = findViewById(2131230795)
        addContactsShareCodeButton = findViewById(2131230803)
        addContactsGenerateCodeButton = findViewById(2131230797)
        addContactsCopyCodeButton = findViewById(2131230796)
        splashContainer = findViewById(2131231290)
        // The profile panel is rebuilt at runtime into an account card and a devices card
        val profileLayout = myProfileDisplayNameInputView.parent as? LinearLayout ?: null
        if (profileLayout == null || myProfileIdInputView?.parent != null) {
            // already normalized or no profile panel
        } else {
            val logoutParent = myProfileLogoutButton.parent as? LinearLayout ?: null
            if (logoutParent != null) {
                val idx = profileLayout.indexOfChild(myProfileDevicesHintView)
                // The devices label is taken to be the view just before the hint, so the hint must
                // not be the first child; otherwise the rebuild is skipped and the panel keeps its
                // XML layout.
                if (idx > 0) {
                    val loginLabel = profileLayout.getChildAt(idx - 1) as? TextView ?: null
                    if (loginLabel != null) {
                        val accountCard = com.google.android.material.card.MaterialCardView(this).apply {
                            radius = dpToPx(16).toFloat()
                            cardElevation = 0f
                            strokeWidth = 0
                            setCardBackgroundColor(context.getColor(2131034147))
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
                            setTextColor(context.getColor(2131035080))
                            setHintTextColor(context.getColor(2131035080))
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
                                // Only the first moved input gets an 8dp top margin so it sits
                                // right under the ID field; the others keep the margins from the
                                // layout.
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
                            setCardBackgroundColor(context.getColor(2131034147))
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
                        myProfileRefreshDevicesButton.setBackgroundColor(getColor(2131034146))

                        // remove devices views from their parent and add into devicesLayout
                        for (v in listOf(loginLabel, myProfileDevicesHintView, myProfileRefreshDevicesButton, myProfileDevicesEmptyView, myProfileDevicesContainer)) {
                            (v.parent as? ViewGroup)?.removeView(v)
                            devicesLayout.addView(v)
                        }
                        // The cards are appended after the moved views were detached, so they end
                        // up at the bottom of the profile layout in account-then-devices order.
                        profileLayout.addView(accountCard)   // account
                        profileLayout.addView(devicesCard)   // devices
                    }
                }
            }
        }
        // Настройка RecyclerView после их поиска
        usersRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager()
        usersRecycler.adapter = chatListAdapter

        val messageLayoutManager = androidx.recyclerview.widget.LinearLayoutManager().apply {
            c1(true)
        }
        messagesRecycler.layoutManager = messageLayoutManager
        messagesRecycler.adapter = messageAdapter
        // Without an item animator, changed rows are redrawn in place instead of cross-fading,
        // which keeps frequent message updates from flickering.
        messagesRecycler.itemAnimator = null

        messagesRecycler.addOnScrollListener(ScrollListener(1, this))
        messagesRecycler.setOnTouchListener(ImageTouchListener(this, 1))

        // Every MainActivityClickListener here gets a different number from 1 to 29, so one
        // listener class can serve all these views; a new view needs a number not used yet.
        authButton.setOnClickListener(MainActivityClickListener(this, 1))
        toggleAuthModeButton.setOnClickListener(MainActivityClickListener(this, 12))
        
        messageInput.addTextChangedListener(TextWatcherAdapter(this))
        // The send button uses a touch listener instead of a click listener, so it sees raw press
        // and release events.
        sendButton.setOnTouchListener(ImageTouchListener(this, 0))

        attachButton.setOnClickListener(MainActivityClickListener(this, 28))
        emojiButton.setOnClickListener(MainActivityClickListener(this, 29))
        // SearchClickHandler numbers 0 to 3 are separate from the MainActivityClickListener
        // numbers.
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

        // The call views are nullable and reached with ?., so the activity still works when the
        // layout has no call overlay.
        callOverlay = findViewById(2131231027)
        callTitleText = findViewById(2131231032)
        callStatusText2 = findViewById(2131231033)
        callAvatarImage = findViewById(2131231029)
        callVideoContainer = findViewById(2131231034)
        localRenderer = findViewById(2131231030)
        remoteRenderer = findViewById(2131231031)
        callEndButton = findViewById(2131231028)
        callOverlay?.setOnClickListener(MainActivityClickListener(this, 26))
        callEndButton?.setOnClickListener(MainActivityClickListener(this, 27))

        // Initialize default states
        authContainer.visibility = View.GONE
        chatContainer.visibility = View.GONE

        // The token is read from the same preferences file that backs prefs.
        authToken = getSharedPreferences("ru.norlaza.prefs", MODE_PRIVATE).getString("auth_token", null)
        // Only whether a token exists is logged, never its value.
        Log.d("MainActivity", "onCreate: loaded token: " + if (authToken != null) "YES" else "NULL")

        // Restore the queue of outgoing messages that were not delivered yet
        pendingMessages.clear()
        val storedPending = prefs.getString("pending_outgoing_messages", null)
        if (storedPending != null && !storedPending.isBlank()) {
            try {
                val data = JSONArray(storedPending)
                for (index in 0 until data.length()) {
                    val item = data.optJSONObject(index) ?: continue
                    val tempId = item.optInt("tempId", 0)
                    val payloadJson = item.optString("payloadJson", "")
                    val createdAtMs = item.optLong("createdAtMs", 0L)
                    val attempts = item.optInt("attempts", 0)
                    // Entries with no tempId (0 is the fallback) or with an empty payload cannot
                    // be resent or matched, so they are dropped; a duplicate tempId keeps only the
                    // last item read.
                    if (tempId != 0 && !payloadJson.isBlank()) {
                        pendingMessages[tempId] = PendingMessage(createdAtMs, payloadJson, tempId, attempts)
                    }
                }
            } catch (e: Exception) {
                pendingMessages.clear()
            }
        }
        // This is set even when nothing was stored or parsing failed, so the queue counts as
        // loaded, possibly empty, before it is pruned and written back.
        pendingMessagesLoaded = true
        // Pruning runs before the size cap, so anything it drops does not count toward the 200
        // limit.
        prunePendingMessages()
        // Caps the queue at 200 by dropping from the front, so the oldest messages go first; with
        // 230 restored, the 30 earliest entries are removed and the newest 200 stay.
        if (pendingMessages.size > 200) {
            val excess = (pendingMessages.size - 200).coerceAtLeast(0)
            repeat(excess) {
                val first = pendingMessages.entries.firstOrNull()?.key ?: return@repeat
                pendingMessages.remove(first)
            }
        }
        // Writes the pruned and capped queue back, so the stored copy never holds more than what
        // is now in memory.
        savePendingMessages()
        // The socket is set up before the last chat is restored and before connect() is called at
        // the end of onCreate.
        connectSocket()

        val token = authToken
        // An empty or whitespace token counts as logged out: the splash is hidden and the login
        // screen is shown at once.
        if (!token.isNullOrBlank()) {
            restoreLastChat()
        } else {
            splashContainer.visibility = View.GONE
            authContainer.visibility = View.VISIBLE
        }

        // Because the callback is bound to this activity's lifecycle, it stops receiving back
        // presses when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, Subscription(this, 2))

        // Request notification permission on Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // The socket connects only after the views, adapters and queue above are ready.
        socket.connect()

        // Handle the launch intent
        handleIncomingIntent(intent)
    }

}
