/*
 * Builds each screen under Robolectric from a hand-made intent and checks the views it shows right
 * after start-up. Every test goes through open, which gives the intent its component, runs the
 * activity to resumed and drains the main looper. The providers are installed before each test, so
 * every screen finds them in place when it starts.
 */
package ru.norlaza

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.norlaza.start.AppStart

/** The app starts on its sign-in form, and each other screen opens with its layout. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun providers() = AppStart.installProviders()

    /**
     * setClass sets the component on the same intent and returns it, so a bare Intent() with only
     * extras is enough. setup() takes the activity through create, start and resume. Idling the
     * paused main looper afterwards runs the work the screen posted while starting, so the
     * assertions see its settled state.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent.setClass(context, type)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun launcherOpensTheSignInForm() {
        // Resolves the launcher entry from the manifest, so the test fails here if no launcher
        // activity is declared.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = open(MainActivity::class.java, launch)
        assertEquals(View.VISIBLE, activity.authContainer.visibility)
        assertEquals(View.GONE, activity.chatContainer.visibility)
        assertEquals("Войти", activity.authButton.text.toString())
    }

    @Test
    fun previewsOpenWithTheirLayouts() {
        // Each preview is started from nothing but its URL and name extras, and its title view
        // shows the name it was given.
        val image = open(ImagePreviewActivity::class.java, Intent().putExtra("extra_image_url", "https://messenger.example/uploads/files/a.png"))
        assertNotNull(image.findViewById<View>(R.id.preview_image))
        val video = open(VideoPreviewActivity::class.java, Intent().putExtra("extra_video_url", "https://messenger.example/uploads/files/a.mp4").putExtra("extra_video_name", "a.mp4"))
        assertEquals("a.mp4", video.findViewById<android.widget.TextView>(R.id.video_title).text.toString())
        val pdf = open(PdfPreviewActivity::class.java, Intent().putExtra("extra_pdf_url", "https://messenger.example/uploads/files/a.pdf").putExtra("extra_pdf_name", "a.pdf"))
        assertEquals("a.pdf", pdf.findViewById<android.widget.TextView>(R.id.pdf_title).text.toString())
    }

    @Test
    fun callScreensOpenWithTheirLayouts() {
        val incoming = open(IncomingCallActivity::class.java, Intent().putExtra("from", "bob").putExtra("call_id", "7").putExtra("call_type", "audio"))
        assertEquals("bob", incoming.findViewById<android.widget.TextView>(R.id.incoming_call_name).text.toString())
        val call = open(CallActivity::class.java, Intent().putExtra("from", "bob").putExtra("call_type", "audio").putExtra("call_id", 7).putExtra("extra_is_outgoing", true))
        assertNotNull(call.findViewById<View>(R.id.call_status))
    }
}
