/*
 * Shows each bitmap in pages as one RecyclerView row; the rows are built in code rather than from
 * layout files.
 */
package unnamed

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The rendered pages of a PDF, one full-width image each. */
class PdfPageAdapter(val pages: List<Bitmap>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val image = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With MATCH_PARENT width and WRAP_CONTENT height, adjustViewBounds makes each row
            // exactly as tall as the page's aspect ratio needs at full width.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the image.
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageBitmap(pages[position])
    }
}
