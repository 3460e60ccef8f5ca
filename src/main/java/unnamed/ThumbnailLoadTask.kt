/*
 * Runs off the UI thread to read an audio file's embedded cover art over HTTP with the app's auth
 * headers. It decodes the art and caches it by URL in MessageListAdapter.bitmapCache, then posts
 * it to the icon.
 */
package unnamed

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.widget.ImageView

/** Loads the cover picture of an audio attachment off the UI thread into the shared cache. */
class ThumbnailLoadTask(val url: String, val holder: MessageViewHolder, val icon: ImageView) : Runnable {
    override fun run() {
        val retriever = MediaMetadataRetriever()
        val bitmap = try {
            @Suppress("UNCHECKED_CAST")
            retriever.setDataSource(url, FileCache.getAuthHeaders(icon.context) as Map<String, String>)
            retriever.embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        } catch (_: Exception) {
            // Any failure yields null and so no image; a file without embedded art gives null too,
            // through the safe call.
            null
        } finally {
            try {
                // release is always attempted, and its own errors are swallowed so they cannot
                // replace the result.
                retriever.release()
            } catch (_: Exception) {
            }
        }
        // Without a picture nothing is cached, so a later run tries again.
        bitmap ?: return
        MessageListAdapter.bitmapCache[url] = bitmap
        // The icon may have been recycled for another row meanwhile; its tag tells.
        icon.post {
            if (icon.tag == url) {
                icon.setImageBitmap(bitmap)
                // The tint is cleared so the cover is drawn in its own colours.
                icon.imageTintList = null
            }
        }
    }
}
