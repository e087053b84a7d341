package com.valdetec.app.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.market_price
import com.valdetec.app.resources.mint
import com.valdetec.app.resources.pdf_coin_name
import com.valdetec.app.resources.pdf_denomination_year
import com.valdetec.app.resources.pdf_number
import com.valdetec.app.resources.pdf_quantity

import java.io.File

/**
 * A4 page size in PostScript points, 595 × 842.
 */
private const val PAGE_WIDTH = 595
private const val PAGE_HEIGHT = 842
private const val MARGIN = 28
/**
 * 595 − 2 × 28 = 539 points usable width.
 */
private const val CONTENT_WIDTH = PAGE_WIDTH - 2 * MARGIN
private const val COLUMN_PADDING = 4
private const val ROW_PADDING = 5
/**
 * Table rows must end by 842 − 62 = 780.
 */
private const val TABLE_BOTTOM = PAGE_HEIGHT - 62
private val ink = Color.rgb(40, 34, 24)
private val mutedInk = Color.rgb(92, 83, 69)
private val gold = Color.rgb(166, 114, 25)
private val rule = Color.rgb(221, 212, 198)
private val headingFill = Color.rgb(247, 239, 224)

/** Column widths of each table add up to CONTENT_WIDTH. */
private val collectionColumns = listOf(
    PdfColumn(Res.string.pdf_number, 29),
    PdfColumn(Res.string.pdf_coin_name, 237),
    PdfColumn(Res.string.pdf_denomination_year, 119),
    PdfColumn(Res.string.mint, 65, Layout.Alignment.ALIGN_CENTER),
    PdfColumn(Res.string.pdf_quantity, 89, Layout.Alignment.ALIGN_OPPOSITE),
)
/**
 * 29 + 189 + 100 + 49 + 72 + 100 = 539. The collection table adds up the same way: 29 + 237 + 119
 * + 65 + 89 = 539.
 */
private val offerColumns = listOf(
    PdfColumn(Res.string.pdf_number, 29),
    PdfColumn(Res.string.pdf_coin_name, 189),
    PdfColumn(Res.string.pdf_denomination_year, 100),
    PdfColumn(Res.string.mint, 49, Layout.Alignment.ALIGN_CENTER),
    PdfColumn(Res.string.pdf_quantity, 72, Layout.Alignment.ALIGN_OPPOSITE),
    PdfColumn(Res.string.market_price, 100, Layout.Alignment.ALIGN_OPPOSITE),
)

/**
 * location is read as a file-system path.
 */
val PdfPreviewFile.file: File
    get() = File(location)

private fun textPaint(size: Float, textColor: Int, bold: Boolean = false) = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = size
    color = textColor
    typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
}

/**
 * Cell text is capped at maxLines, two by default, and the last line is ellipsized, so a long name
 * cannot make a row taller than that.
 */
private fun layout(
    text: CharSequence,
    paint: TextPaint,
    width: Int,
    alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
    maxLines: Int = 2,
) = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
    .setAlignment(alignment)
    .setIncludePad(false)
    .setMaxLines(maxLines)
    .setEllipsize(TextUtils.TruncateAt.END)
    .build()

/**
 * Places the layout's top-left corner at (x, y). restoreToCount undoes the translate so later
 * drawing starts from the page origin again.
 */
private fun StaticLayout.drawAt(canvas: Canvas, x: Int, y: Int) {
    val saved = canvas.save()
    canvas.translate(x.toFloat(), y.toFloat())
    draw(canvas)
    canvas.restoreToCount(saved)
}
