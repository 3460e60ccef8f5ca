/*
 * Drives the app under Robolectric as one long JUnit test. It installs the manifest's content
 * providers, launches the launcher activity, runs the main looper and then executes script
 * commands that act on views, answer pending results and permissions, deliver pushes and shares,
 * and write shots. An ActivityController stack stands for Android's back stack; open, launch and
 * settle keep only its top visible and resumed. runFor runs after every step, so posted work,
 * finished activities and new toasts are picked up, and every toast line is repeated in each later
 * shot's text.
 */
package ru.norlaza.start

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import com.google.firebase.messaging.FcmBroadcastProcessor
import java.io.File
import java.time.Duration

/**
 * The start: runs the app in Robolectric, its host here. MainActivity is launched from the
 * launcher intent that the manifest declares, the main looper runs in real time while the app
 * talks to the stand-in server, and each `shot` writes what the windows show to
 * target/start/NAME.png and NAME.txt (visible texts, then the toasts shown so far).
 *
 * An optional script (-Dstart.script=FILE) drives it, one command a line (README, "Start"):
 * `wait MS`, `type ID TEXT`, `typefield TEXT`, `click ID`, `clicktext [N] TEXT`, `hold ID MS`,
 * `longclick ID`, `longclicktext TEXT`, `pinch ID`, `back`, `follow`, `service`, `notify TITLE`,
 * `allow|deny PERMISSION...`, `pick FILE...`, `result ok|cancel`, `share ...`, `push KEY=VALUE...`,
 * `clip`, `stopcapture`, `shot NAME`. IDs are the resource names of views. The activities form a
 * stack as on Android: the one below the top is paused and stopped, and resumes when the top one
 * finishes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
class AppStart {
    /**
     * Output directory, from the start.out property or target/start relative to the working
     * directory; start creates it.
     */
    private val out = File(System.getProperty("start.out", "target/start"))
    /**
     * Controllers in launch order; the last is the resumed activity, and the rest are paused,
     * stopped and hidden.
     */
    private val stack = mutableListOf<ActivityController<Activity>>()
    private val activity: Activity? get() = stack.lastOrNull()?.get()
    /**
     * Compared by identity, so one toast is recorded once however many runFor passes see it.
     */
    private var lastToast: android.widget.Toast? = null
    /**
     * Lines from toasts, choosers and clip; never cleared, so each shot lists everything collected
     * so far.
     */
    private val toasts = mutableListOf<String>()
    /**
     * Requests already answered, matched by identity, so a later allow or deny does not answer the
     * same request twice.
     */
    private val answeredPermissions = mutableListOf<ShadowActivity.PermissionsRequest>()
    /**
     * Screens started for a result and not yet answered; takeResult drains them from the
     * activity's shadow and keeps the rest for later commands.
     */
    private val pendingResults = mutableListOf<ShadowActivity.IntentForResult>()

    @Test
    fun start() {
        out.mkdirs()
        // Providers must exist before the activity is built, as they do at process start.
        installProviders()
        val context = RuntimeEnvironment.getApplication()
        // Throws NullPointerException when the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        open(launch)
        // Three seconds of real time for start-up replies and posted work before the script runs.
        runFor(3000)
        val script = System.getProperty("start.script")
        // Without a script, a single shot named start is taken.
        val lines = if (script.isNullOrBlank()) listOf("shot start") else File(script).readLines()
        for (raw in lines) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            // parts keeps the command, one argument and the untouched remainder, so type keeps the
            // spaces in its text; words drops empty pieces; rest is everything after the first
            // space. Example: "type msg hello  there" gives parts type, msg and "hello  there".
            val parts = line.split(" ", limit = 3)
            val words = line.split(" ").filter { it.isNotEmpty() }
            val rest = line.substringAfter(' ', "")
            println("start> $line")
            when (parts[0]) {
                "wait" -> runFor(parts[1].toLong(), advance = true)
                "type" -> (find(parts[1]) as EditText).setText(if (parts.size > 2) parts[2] else "")
                "typefield" -> typeField(rest)
                "click" -> tap(find(parts[1]))
                "clicktext" -> clickText(rest)
                "hold" -> tap(find(parts[1]), parts[2].toLong())
                "longclick" -> find(parts[1]).performLongClick()
                "longclicktext" -> findText(rest, 0) { it.isLongClickable }.performLongClick()
                "pinch" -> pinch(find(parts[1]))
                "back" -> activity!!.onBackPressed()
                "follow" -> follow()
                "service" -> service()
                "allow", "deny" -> answerPermissions(parts[0] == "allow", words.drop(1))
                "pick" -> pick(words.drop(1).map { File(it).absoluteFile })
                "result" -> answer(takeResult { true }, if (parts[1] == "ok") Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
                "share" -> share(words)
                "push" -> push(words.drop(1))
                "clip" -> clip()
                "stopcapture" -> org.webrtc.ScreenCapturerAndroid.stopProjection()
                "notify" -> notificationAction(rest)
                "shot" -> shot(parts[1])
                else -> error("unknown command: $line")
            }
            // 300 ms of real-time looper running after each command lets its effects settle before
            // the next one.
            runFor(300)
        }
    }

    companion object {
        /**
         * What Android does when the app's process starts: creates the manifest's providers. The
         * push service's stand-in (stubs/firebase) is first registered as a Firebase component.
         */
        @JvmStatic
        fun installProviders() {
            val context = RuntimeEnvironment.getApplication()
            val discovery = android.content.ComponentName(context, "com.google.firebase.components.ComponentDiscoveryService")
            val service = context.packageManager.getServiceInfo(discovery, PackageManager.GET_META_DATA)
            // The key's text after the colon names the registrar class; adding it to the discovery
            // service's meta-data makes Firebase component discovery load it.
            service.metaData.putString("com.google.firebase.components:stubs.firebase.StubInstanceIdRegistrar", "com.google.firebase.components.ComponentRegistrar")
            // The edited ServiceInfo takes effect only once it is written back to the shadow
            // package manager.
            shadowOf(context.packageManager).addOrUpdateService(service)
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
            // Higher initOrder is created first, as Android does; a package with no providers
            // gives an empty list.
            for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
                Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
            }
        }
    }

    // Runs the main looper for MS of real time; with advance, its clock moves on by MS as well,
    // so the app's delayed work (postDelayed) runs as it would on a device.
    private fun runFor(ms: Long, advance: Boolean = false) {
        val looper = shadowOf(Looper.getMainLooper())
        val start = System.currentTimeMillis()
        var moved = 0L
        do {
            if (advance) {
                // step is the real time since the last pass, capped so the total never passes ms.
                // Example: ms 100 with passes at 30 and 90 ms gives steps 30 and 60; if the loop
                // then ends, the closing idleFor adds the missing 10.
                val step = (System.currentTimeMillis() - start).coerceAtMost(ms) - moved
                looper.idleFor(Duration.ofMillis(step))
                moved += step
            } else {
                // Without advance, only tasks already due run and the looper's clock is not moved.
                looper.idle()
            }
            // Settling on every pass lets a finish called by a posted task bring back the activity
            // below within this same run.
            settle()
            val toast = ShadowToast.getLatestToast()
            // Identity, not text, tells a new toast apart, so two toasts with the same text are
            // both recorded.
            if (toast != null && toast !== lastToast) {
                lastToast = toast
                toasts += "toast: " + ShadowToast.getTextOfLatestToast()
            }
            // The sleep gives background threads, such as network replies, real time to post their
            // results to the looper.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < start + ms)
        // Tops the clock up to exactly ms when the passes fell short.
        if (advance && moved < ms) looper.idleFor(Duration.ofMillis(ms - moved))
    }

    private fun open(intent: Intent) {
        // The activity below is paused before the new one is created and stopped after it, the
        // order Android uses when one activity starts another.
        val below = stack.lastOrNull()
        below?.pause()
        // setup runs create, start, postCreate, resume and visible on the new activity.
        stack += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        below?.let { hide(it).stop() }
    }

    /**
     * An invisible decor view drops out of roots, which keeps only shown windows, so shots and
     * lookups see the top activity alone.
     */
    private fun hide(controller: ActivityController<Activity>) = controller.also { it.get().window.decorView.visibility = View.INVISIBLE }

    // An activity that finished is destroyed; when it was on top, the one below resumes.
    private fun settle() {
        // With one activity left nothing is removed, so settle never empties the stack and
        // activity stays non-null.
        if (stack.size < 2) return
        val top = stack.last()
        // filter copies the matches first, so removing from stack inside the loop is allowed.
        for (done in stack.filter { it.get().isFinishing && !it.get().isDestroyed }) {
            // Only the top was still resumed; lower ones were already paused and stopped when
            // covered.
            if (done === top) done.pause().stop()
            hide(done).destroy()
            stack.remove(done)
        }
        // If the top was removed, the new top goes through restart and resume and is shown again.
        if (stack.last() !== top) stack.last().restart().resume().get().window.decorView.visibility = View.VISIBLE
    }

    // Starts an activity as Android does: a singleTop one on top, or an existing one that the
    // intent reorders or clears to, gets the intent through onNewIntent.
    private fun launch(intent: Intent) {
        val existing = stack.lastOrNull { it.get().javaClass.name == intent.component!!.className }
        val launchMode = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).launchMode
        // Single-top comes from the manifest's launchMode or the intent's flag.
        val singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        // CLEAR_TOP or REORDER_TO_FRONT moves an existing instance up instead of creating a new
        // one.
        val toFront = intent.flags and (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
        when {
            existing == null -> open(intent)
            // Example: an ACTION_SEND to a singleTop activity already on top goes to its
            // onNewIntent, and no second instance is made.
            existing === stack.last() && singleTop -> existing.newIntent(intent)
            toFront -> {
                val top = stack.last()
                top.pause()
                // With CLEAR_TOP every activity above the existing one is finished; settle then
                // destroys them.
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) stack.takeLastWhile { it !== existing }.forEach { it.get().finish() }
                // A top that was just finished is left for settle to destroy.
                if (!top.get().isFinishing) hide(top).stop()
                // Removing and re-adding puts existing last, which makes it the top.
                stack.remove(existing)
                stack += existing
                // restart runs onRestart and onStart before onNewIntent, then resume.
                existing.restart().newIntent(intent).resume().get().window.decorView.visibility = View.VISIBLE
                settle()
            }
            else -> open(intent)
        }
    }

    // The app's next started activity; system screens it started before (a permission dialog)
    // are passed over. A chooser is not opened: the intent it shares goes into the shot's text.
    private fun follow() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each intent read is removed from the shadow's started list, so screens passed over here
        // are gone for good.
        val next: Intent = generateSequence { app.nextStartedActivity }
            .firstOrNull { it.component != null || it.action == Intent.ACTION_CHOOSER } ?: error("no activity of the app was started")
        // An intent with a component is one of the app's own activities and is launched on the
        // stack.
        if (next.component != null) return launch(next)
        val shared = next.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Example: a chooser titled Share around a text/plain ACTION_SEND adds "chooser: Share:
        // android.intent.action.SEND text/plain" followed by each extra as key=value.
        toasts += "chooser: ${next.getCharSequenceExtra(Intent.EXTRA_TITLE)}: ${shared.action} ${shared.type}" +
            shared.extras?.keySet().orEmpty().joinToString("") { " $it=${shared.extras!!.get(it)}" }
    }

    // Android runs a started service: its onCreate and onStartCommand.
    private fun service() {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: error("no service was started")
        // startCommand(0, 1) passes no flags and start id 1; the service is neither bound nor
        // destroyed here.
        Robolectric.buildService(Class.forName(next.component!!.className) as Class<android.app.Service>, next).create().startCommand(0, 1)
    }

    // The user taps a notification's action button, or the body of the notification of that title.
    private fun notificationAction(title: String) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager::class.java)
        val all = shadowOf(manager).allNotifications
        // A matching action button wins over a notification of that title; with neither, first
        // throws NoSuchElementException.
        val action = all.flatMap { it.actions.orEmpty().toList() }.firstOrNull { it.title.toString() == title }
        (action?.actionIntent ?: all.first { it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)?.toString() == title }.contentIntent).send()
    }

    // The system's permission dialog answers the app's pending request; with none pending, the
    // user sets the permissions ahead in the system settings.
    private fun answerPermissions(allow: Boolean, permissions: List<String>) {
        val context = RuntimeEnvironment.getApplication()
        // The grant or denial is set first, so checkSelfPermission below reports it.
        if (allow) shadowOf(context).grantPermissions(*permissions.toTypedArray()) else shadowOf(context).denyPermissions(*permissions.toTypedArray())
        // Searched from the top of the stack down; only the first unanswered request is answered,
        // one per command.
        for (controller in stack.asReversed()) {
            val request = shadowOf(controller.get()).lastRequestedPermission ?: continue
            // lastRequestedPermission keeps returning a request after it is answered, so identity
            // with a past answer marks it done.
            if (answeredPermissions.any { it === request }) continue
            answeredPermissions += request
            // Results come from the shadow's current state, so a permission the command does not
            // name is answered as it was set before.
            val results = request.requestedPermissions.map { context.checkSelfPermission(it) }.toIntArray()
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
            return
        }
    }

    // The latest screen the app started for a result that is not answered yet (permission
    // requests are answered by allow and deny).
    private fun takeResult(which: (Intent) -> Boolean): ShadowActivity.IntentForResult {
        // Moves every newly started for-result intent into pendingResults; requestCode below 0 is
        // a plain start, and permission requests are dropped for allow and deny to handle.
        pendingResults += generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .filter { it.requestCode >= 0 && it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
        // last takes the newest match and throws NoSuchElementException on none; result passes a
        // predicate that accepts all, so it answers the newest pending screen.
        return pendingResults.last { which(it.intent) }.also { pendingResults.remove(it) }
    }

    /**
     * receiveResult finds the started intent and calls the activity's onActivityResult with its
     * request code.
     */
    private fun answer(request: ShadowActivity.IntentForResult, code: Int, data: Intent?) = shadowOf(activity).receiveResult(request.intent, code, data)

    // The picker (or camera) that the app started for a result answers with these files; none cancels.
    private fun pick(files: List<File>) {
        val captures = setOf(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)
        val pickers = captures + setOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK)
        val request = takeResult { it.action in pickers }
        // No files answers with RESULT_CANCELED and no data, as a dismissed picker does.
        if (files.isEmpty()) return answer(request, Activity.RESULT_CANCELED, null)
        val data = Intent()
        // A camera with EXTRA_OUTPUT gets the first file's bytes written to that URI; without one,
        // the decoded bitmap goes in the data extra. Further files are ignored for a camera.
        if (request.intent.action in captures) {
            val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            if (output != null) RuntimeEnvironment.getApplication().contentResolver.openOutputStream(output)!!.use { files[0].inputStream().copyTo(it) }
            else data.putExtra("data", BitmapFactory.decodeFile(files[0].path))
        } else {
            val uris = files.map { Uri.fromFile(it) }
            data.data = uris[0]
            // Several files go in clipData and the first also in data. Example: pick a.jpg b.jpg
            // gives data pointing at a.jpg and clipData holding both.
            if (uris.size > 1) data.clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        answer(request, Activity.RESULT_OK, data)
    }

    // Another app shares into this one: `share text WORDS`, `share file PATH MIME`, `share files MIME PATH...`.
    private fun share(words: List<String>) {
        val context = RuntimeEnvironment.getApplication()
        // Aimed at the launcher activity's component, so launch routes it like a share from
        // another app.
        val intent = Intent(Intent.ACTION_SEND).setComponent(context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component)
        // Example: "share files image/png a.png b.png" sends ACTION_SEND_MULTIPLE with two file
        // URIs; "share text hello world" sends "hello world".
        when (words[1]) {
            "text" -> intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, words.drop(2).joinToString(" "))
            "file" -> intent.setType(words[3]).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(words[2]).absoluteFile))
            "files" -> intent.setAction(Intent.ACTION_SEND_MULTIPLE).setType(words[2])
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(words.drop(3).map { Uri.fromFile(File(it).absoluteFile) }))
            else -> error("share text|file|files")
        }
        // launch lets a singleTop or already open activity receive the share through onNewIntent.
        launch(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    // Google's push service delivers a data message: the library's broadcast processor starts the
    // app's messaging service with it (as for a high-priority push), and the service runs it.
    // A value may hold spaces: a word without '=' belongs to the value before it.
    private fun push(pairs: List<String>) {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName).addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        var key = ""
        for (word in pairs) {
            if ('=' in word) key = word.substringBefore('=')
            // Example: "push type=text body=hi there" gives body "hi there"; the key ends at the
            // first '=', so url=a=b gives url the value "a=b".
            val value = if ('=' in word) word.substringAfter('=') else intent.getStringExtra(key) + " " + word
            intent.putExtra(key, value)
        }
        val task = FcmBroadcastProcessor(context).process(intent)
        // The looper keeps running while the processor's task is pending, so any work it posts to
        // the main thread can finish.
        while (!task.isComplete) runFor(20)
        // Of the services started so far, the last with the messaging action is run; the others
        // read are consumed too, and none at all throws NoSuchElementException.
        val started = generateSequence { shadowOf(context).nextStartedService }.last { it.action == "com.google.firebase.MESSAGING_EVENT" }
        Robolectric.buildService(Class.forName(started.component!!.className) as Class<android.app.Service>, started).create().startCommand(0, 1)
    }

    private fun clip() {
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip
        // An empty clipboard records "clip: null".
        toasts += "clip: " + clip?.getItemAt(0)?.text
    }

    // Types into the focused field of the topmost window, or its only field.
    private fun typeField(text: String) {
        // roots keeps the window manager's order, so last is the newest shown window, such as a
        // dialog.
        val root = roots().last()
        // The focused editor wins; otherwise single needs exactly one EditText in that window and
        // throws on none or several.
        val field = root.findFocus() as? EditText ?: all(root).filterIsInstance<EditText>().single()
        field.setText(text)
    }

    // `clicktext N TEXT` takes the N-th view showing TEXT. A row of a list is chosen through its
    // list's item click.
    private fun clickText(rest: String) {
        // A leading number counts only when more text follows: "2 OK" takes the second OK, while
        // "2" alone is looked up as the text 2.
        val number = rest.substringBefore(' ').toIntOrNull()?.takeIf { ' ' in rest }
        val text = if (number != null) rest.substringAfter(' ') else rest
        // The number is 1-based in the script and 0-based in findText; the predicate also accepts
        // list children, so the climb stops at the row.
        val view = findText(text, (number ?: 1) - 1) { it.isClickable || it.parent is AdapterView<*> }
        val list = view.parent as? AdapterView<*>
        // A clickable row handles its own tap; an unclickable row of an AdapterView goes through
        // performItemClick with its position and id.
        if (list != null && !view.isClickable) {
            val position = list.getPositionForView(view)
            list.performItemClick(view, position, list.getItemIdAtPosition(position))
        } else {
            tap(view)
        }
    }

    private fun roots(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        // Windows whose root is not shown are dropped; shot takes the first remaining one as the
        // base window.
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
    }

    /**
     * Depth-first and lazy, each parent before its children.
     */
    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
    }

    // The view of that id in the topmost window; a shown one first (list rows repeat their ids).
    private fun find(name: String): View {
        // Ids are looked up by name in the ru.norlaza package, whatever the activity's own
        // package.
        val id = activity!!.resources.getIdentifier(name, "id", "ru.norlaza")
        // Windows are searched from the topmost down, so a dialog's view wins over the activity's.
        val views = roots().asReversed().flatMap { all(it).filter { view -> view.id == id }.toList() }
        return views.firstOrNull { it.isShown } ?: views.firstOrNull() ?: error("no view $name")
    }

    // The INDEX-th view showing the text (or described by it), or its nearest ancestor that takes
    // the gesture.
    private fun findText(text: String, index: Int = 0, takes: (View) -> Boolean = { it.isClickable }): View {
        // Matches a TextView's exact full text or any view's content description; index counts
        // matches from the topmost window down.
        var view: View = roots().asReversed().flatMap { all(it).toList() }
            .filter { it.isShown && ((it is TextView && it.text.toString() == text) || it.contentDescription?.toString() == text) }
            .elementAtOrNull(index) ?: error("no text $text")
        // Climbs until takes accepts a view; at the root it stops and returns the root even if
        // takes still refuses it.
        while (!takes(view) && view.parent is View) view = view.parent as View
        return view
    }

    // A finger's press and release, held for MS (the looper's clock moves on meanwhile): views
    // with click or touch listeners both get them.
    private fun tap(view: View, ms: Long = 50) {
        val time = SystemClock.uptimeMillis()
        // Both events use view-local coordinates 1,1, inside any view of positive size.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Only holds over 50 ms run the looper between down and up, so callbacks posted on the
        // press, such as a long-press check, can fire; the up time then follows the advanced
        // clock.
        if (ms > 50) runFor(ms, advance = true)
        view.dispatchTouchEvent(MotionEvent.obtain(time, maxOf(time + 50, SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    // Two fingers spread apart from the view's centre.
    private fun pinch(view: View) {
        val down = SystemClock.uptimeMillis()
        // Pointer index 1 shifted into the action names the second finger for POINTER_DOWN and
        // POINTER_UP.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        fun touch(action: Int, spread: Float, count: Int) {
            val properties = Array(count) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            // Finger 0 sits spread pixels left of centre and finger 1 spread pixels right, both on
            // the horizontal centre line.
            val coords = Array(count) { i ->
                MotionEvent.PointerCoords().apply { x = view.width / 2f + (if (i == 0) -spread else spread); y = view.height / 2f; pressure = 1f; size = 1f }
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 40f, 1)
        touch(MotionEvent.ACTION_POINTER_DOWN or second, 40f, 2)
        // Ten moves, 20 ms apart on the looper clock, widen each offset from 55 to 190 pixels: 40
        // + 10 * 15 = 190.
        for (step in 1..10) {
            runFor(20, advance = true)
            touch(MotionEvent.ACTION_MOVE, 40f + step * 15, 2)
        }
        // The second finger lifts first in a two-pointer event, then the first finger's UP comes
        // with one pointer.
        touch(MotionEvent.ACTION_POINTER_UP or second, 190f, 2)
        touch(MotionEvent.ACTION_UP, 190f, 1)
    }

    private fun shot(name: String) {
        val roots = roots()
        // The first shown root sets the canvas size; later windows, such as dialogs, are drawn
        // over it at their screen positions.
        val main = roots.first()
        // coerceAtLeast(1) keeps createBitmap from throwing on a window that is not laid out yet.
        val bitmap = Bitmap.createBitmap(main.width.coerceAtLeast(1), main.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in roots) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            // save and restore undo each window's translate, so the next one starts from the
            // origin.
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = roots.flatMap { all(it).toList() }.filter { it is TextView && it.isShown }.map {
            val view = it as TextView
            // An empty editor shows its hint in brackets: an empty field with hint Message gives
            // "[Message]".
            val hint = if (view is EditText && view.text.isEmpty() && view.hint != null) "[${view.hint}]" else ""
            view.text.toString() + hint
        }.filter { it.isNotBlank() }
        // The text file starts with the top activity's class name, then the shown texts, then
        // every toast, chooser and clip line so far.
        File(out, "$name.txt").writeText((listOf(activity!!.javaClass.simpleName) + texts + toasts).joinToString("\n") + "\n")
        println("start: wrote ${File(out, "$name.png")} and $name.txt")
    }
}
