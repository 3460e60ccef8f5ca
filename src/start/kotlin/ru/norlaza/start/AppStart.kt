package ru.norlaza.start

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start: runs the app in Robolectric, its host here. MainActivity is launched from the
 * launcher intent that the manifest declares, the main looper runs in real time while the app
 * talks to the stand-in server, and each `shot` writes what the windows show to
 * target/start/NAME.png and NAME.txt (visible texts, then the toasts shown so far).
 *
 * An optional script (-Dstart.script=FILE) drives it, one command a line:
 * `wait MS`, `type ID TEXT`, `click ID`, `clicktext TEXT` (a view showing or described by TEXT), `back`, `follow` (opens the activity
 * the app last started), `service` (runs the service the app last started), `notify TITLE` (taps
 * a notification's action), `allow PERMISSION` (the user allows it), `shot NAME`. IDs are the resource names of views.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
class AppStart {
    private val out = File(System.getProperty("start.out", "target/start"))
    private var activity: Activity? = null
    private var controller: org.robolectric.android.controller.ActivityController<Activity>? = null
    private var lastToast: android.widget.Toast? = null
    private val toasts = mutableListOf<String>()

    @Test
    fun start() {
        out.mkdirs()
        installProviders()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        open(launch)
        runFor(3000)
        val script = System.getProperty("start.script")
        val lines = if (script.isNullOrBlank()) listOf("shot start") else File(script).readLines()
        for (raw in lines) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            val parts = line.split(" ", limit = 3)
            println("start> $line")
            when (parts[0]) {
                "wait" -> runFor(parts[1].toLong())
                "type" -> (find(parts[1]) as EditText).setText(if (parts.size > 2) parts[2] else "")
                "click" -> tap(find(parts[1]))
                "clicktext" -> tap(findText(line.substringAfter(' ')))
                "back" -> (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                "follow" -> follow()
                "service" -> service()
                "allow" -> shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*parts.drop(1).toTypedArray())
                "notify" -> notificationAction(line.substringAfter(' '))
                "shot" -> shot(parts[1])
                else -> error("unknown command: $line")
            }
            runFor(300)
        }
    }

    companion object {
        /** What Android does when the app's process starts: creates the manifest's providers. */
        @JvmStatic
        fun installProviders() {
            val context = RuntimeEnvironment.getApplication()
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
            for (provider in info.providers.orEmpty().sortedByDescending { it.initOrder }) {
                Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
            }
        }
    }

    private fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val toast = ShadowToast.getLatestToast()
            if (toast != null && toast !== lastToast) {
                lastToast = toast
                toasts += "toast: " + ShadowToast.getTextOfLatestToast()
            }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    private fun open(intent: Intent) {
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        activity = controller!!.get()
    }

    // The app's next started activity; system screens it started before (a permission dialog)
    // are passed over. An intent for the activity on top goes to its onNewIntent (singleTop).
    private fun follow() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val next: Intent = generateSequence { app.nextStartedActivity ?: shadowOf(activity).nextStartedActivity }
            .firstOrNull { it.component != null } ?: error("no activity of the app was started")
        if (next.component!!.className == activity!!.javaClass.name) controller!!.newIntent(next) else open(next)
    }

    // Android runs a started service: its onCreate and onStartCommand.
    private fun service() {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: error("no service was started")
        Robolectric.buildService(Class.forName(next.component!!.className) as Class<android.app.Service>, next).create().startCommand(0, 1)
    }

    // The user taps a notification's action button.
    private fun notificationAction(title: String) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager::class.java)
        shadowOf(manager).allNotifications.flatMap { it.actions.orEmpty().toList() }
            .first { it.title.toString() == title }.actionIntent.send()
    }

    private fun roots(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
    }

    private fun all(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(all(view.getChildAt(i)))
    }

    private fun find(name: String): View {
        val id = activity!!.resources.getIdentifier(name, "id", "ru.norlaza")
        return roots().asReversed().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: error("no view $name")
    }

    // The view showing the text (or described by it), or its nearest ancestor that takes clicks.
    private fun findText(text: String): View {
        var view: View = roots().asReversed().flatMap { all(it).toList() }
            .firstOrNull { it.isShown && ((it is TextView && it.text.toString() == text) || it.contentDescription?.toString() == text) }
            ?: error("no text $text")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        return view
    }

    // A finger's press and release: views with click or touch listeners both get them.
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun shot(name: String) {
        val roots = roots()
        val main = roots.first()
        val bitmap = Bitmap.createBitmap(main.width.coerceAtLeast(1), main.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in roots) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = roots.flatMap { all(it).toList() }.filter { it is TextView && it.isShown }.map {
            val view = it as TextView
            val hint = if (view is EditText && view.text.isEmpty() && view.hint != null) "[${view.hint}]" else ""
            view.text.toString() + hint
        }.filter { it.isNotBlank() }
        File(out, "$name.txt").writeText((listOf(activity!!.javaClass.simpleName) + texts + toasts).joinToString("\n") + "\n")
        println("start: wrote ${File(out, "$name.png")} and $name.txt")
    }
}
