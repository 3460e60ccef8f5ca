// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfRenderer, native code that
// Robolectric can't load), installed by the start and the tests through
// src/test/resources/robolectric.properties. It opens the file, takes the pages and their sizes
// from the PDF itself (PDFBox), and renders each page as a blank page: the app's bitmap keeps what
// it was filled with. A file that is not a PDF throws IOException, as the real renderer does.
package stubs.android

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.apache.pdfbox.pdmodel.PDDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream

@Implements(PdfRenderer::class)
class StubPdfRenderer {
    @RealObject
    private lateinit var renderer: PdfRenderer
    /** Width and height of each page, in points. */
    val pages = mutableListOf<Pair<Int, Int>>()

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        val bytes = FileInputStream(input.fileDescriptor).readBytes()
        PDDocument.load(bytes).use { document ->
            for (page in document.pages) pages += page.mediaBox.width.toInt() to page.mediaBox.height.toInt()
        }
    }

    @Implementation
    fun getPageCount(): Int = pages.size

    /**
     * Opens a page even while another is open, where Android's renderer throws
     * IllegalStateException.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, renderer), ClassParameter.from(Int::class.javaPrimitiveType, index))

    /**
     * Empty: the renderer stays usable, while Android's closes its file descriptor and then throws
     * IllegalStateException on use.
     */
    @Implementation
    fun close() {}

    @Implements(PdfRenderer.Page::class)
    class StubPage {
        private var size = 0 to 0

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            size = Shadow.extract<StubPdfRenderer>(renderer).pages[index]
        }

        @Implementation
        fun getWidth(): Int = size.first

        @Implementation
        fun getHeight(): Int = size.second

        @Implementation
        fun render(destination: Bitmap, clip: Rect?, transform: Matrix?, mode: Int) {}

        @Implementation
        fun close() {}
    }
}
