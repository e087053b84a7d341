// Stand-in for the device's native PDF writer and renderer (PdfDocument, PdfRenderer), which the host
// (Robolectric) lacks: each page is drawn on a real Canvas backed by a Bitmap of the page's size in
// points, and written as one image (Flate-compressed RGB) in a minimal PDF 1.4 file. The renderer
// reads back the PDFs this writer makes (any other file is refused with an IOException) and draws
// a page's image scaled to the bitmap it is given. Pixels are real under NATIVE graphics; under
// LEGACY graphics the canvas draws nothing, so pages come out white.
// Registered as Robolectric shadows for the start and the tests in robolectric.properties (shadows=).
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@Implements(PdfDocument::class)
class ShadowHostPdfDocument {
    private val finished = mutableListOf<Pair<PdfDocument.PageInfo, Bitmap>>()
    private var current: Pair<PdfDocument.Page, Bitmap>? = null

    /** No native document is made (nor a CloseGuard opened that nothing would close). */
    @Implementation
    fun __constructor__() = Unit

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        check(current == null) { "current page not finished!" }
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        val page = ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            from(Canvas::class.java, Canvas(bitmap)),
            from(PdfDocument.PageInfo::class.java, info),
        )
        current = page to bitmap
        return page
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        val (open, bitmap) = checkNotNull(current) { "no current page" }
        require(page === open) { "invalid page" }
        finished += page.info to bitmap
        current = null
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = finished.map { it.first }

    /** Catalog 1, page tree 2, then per page: the page, its image, its content stream. */
    @Implementation
    fun writeTo(out: OutputStream) {
        check(current == null) { "current page not finished!" }
        val pdf = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(dictionary: String, stream: ByteArray? = null) {
            offsets += pdf.size()
            val length = stream?.let { " /Length ${it.size}" } ?: ""
            pdf.write("${offsets.size} 0 obj\n<< $dictionary$length >>\n".toByteArray(Charsets.ISO_8859_1))
            stream?.let { pdf.write("stream\n".toByteArray()); pdf.write(it); pdf.write("\nendstream\n".toByteArray()) }
            pdf.write("endobj\n".toByteArray())
        }
        pdf.write("%PDF-1.4\n".toByteArray())
        obj("/Type /Catalog /Pages 2 0 R")
        obj("/Type /Pages /Kids [${finished.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] /Count ${finished.size}")
        finished.forEachIndexed { index, (info, bitmap) ->
            val (w, h) = info.pageWidth to info.pageHeight
            obj("/Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${4 + 3 * index} 0 R >> >> /Contents ${5 + 3 * index} 0 R")
            obj("/Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode", rgb(bitmap))
            obj("", "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray())
        }
        val xref = pdf.size()
        pdf.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { pdf.write("%010d 00000 n \n".format(it).toByteArray()) }
        pdf.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        pdf.writeTo(out)
    }

    /** The page's pixels laid over white paper, as compressed RGB bytes. */
    private fun rgb(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val bytes = ByteArrayOutputStream()
        DeflaterOutputStream(bytes, Deflater(Deflater.BEST_SPEED)).use { zip ->
            for (color in pixels) {
                val alpha = Color.alpha(color)
                for (channel in intArrayOf(Color.red(color), Color.green(color), Color.blue(color))) {
                    zip.write((channel * alpha + 255 * (255 - alpha)) / 255)
                }
            }
        }
        return bytes.toByteArray()
    }
}

@Implements(PdfRenderer::class)
class ShadowHostPdfRenderer {
    /** Each page's width and height in points and its image's compressed bytes. */
    internal val pages = mutableListOf<Triple<Int, Int, ByteArray>>()
    private var input: ParcelFileDescriptor? = null

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        val bytes = FileInputStream(input.fileDescriptor).readBytes()
        val text = String(bytes, Charsets.ISO_8859_1)
        val image = Regex("/Subtype /Image /Width (\\d+) /Height (\\d+) [^>]* /Length (\\d+) >>\nstream\n")
        image.findAll(text).forEach {
            val (w, h, length) = it.destructured
            val start = it.range.last + 1
            pages += Triple(w.toInt(), h.toInt(), bytes.copyOfRange(start, start + length.toInt()))
        }
        if (!text.startsWith("%PDF-") || pages.isEmpty()) throw IOException("file not in PDF format or corrupted")
        this.input = input
    }

    @Implementation
    fun getPageCount(): Int = pages.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        require(index in pages.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            from(PdfRenderer::class.java, real),
            from(Int::class.javaPrimitiveType, index),
        )
    }

    @RealObject lateinit var real: PdfRenderer

    @Implementation
    fun close() {
        input?.close()
        input = null
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowHostPdfRendererPage {
    private lateinit var page: Triple<Int, Int, ByteArray>
    private var index = 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        page = Shadow.extract<ShadowHostPdfRenderer>(renderer).pages[index]
        this.index = index
    }

    @Implementation fun getIndex(): Int = index
    @Implementation fun getWidth(): Int = page.first
    @Implementation fun getHeight(): Int = page.second
    @Implementation fun close() = Unit

    /** Draws the page's image over the whole bitmap (the clip and transform the app passes are null). */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val (w, h, data) = page
        val rgb = InflaterInputStream(data.inputStream()).readBytes()
        val colors = IntArray(w * h) { Color.rgb(rgb[3 * it].toInt() and 255, rgb[3 * it + 1].toInt() and 255, rgb[3 * it + 2].toInt() and 255) }
        val image = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888)
        Canvas(destination).drawBitmap(image, null, Rect(0, 0, destination.width, destination.height), null)
    }
}
