/*
 * Renders a filtered catalog into a multi-page A4 PDF and stores it as a preview file. write first
 * picks a directory, trying external app storage and falling back to the cache directory. writePdf
 * then lays out every table row as StaticLayouts before drawing any page. Each page repeats the
 * title, filter summary, sort line and column header, then adds rows until the next row would pass
 * the footer area, and ends with the app name and page number. Cancellation is checked per entry
 * and per page, and a failed export deletes the partial file.
 */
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
import android.content.res.Resources
import android.graphics.pdf.PdfDocument
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.OfferFilter
import com.valdetec.app.data.QuantityFilter
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.resources.all_coins
import com.valdetec.app.resources.app_name
import com.valdetec.app.resources.catalog_empty
import com.valdetec.app.resources.coin_year
import com.valdetec.app.resources.denomination
import com.valdetec.app.resources.pdf_buy_price_value
import com.valdetec.app.resources.pdf_denomination_year_value
import com.valdetec.app.resources.pdf_filter_summary
import com.valdetec.app.resources.pdf_filter_value
import com.valdetec.app.resources.pdf_page_number
import com.valdetec.app.resources.pdf_sort_summary
import com.valdetec.app.resources.price_negotiable
import com.valdetec.app.resources.series
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import java.io.IOException
import java.time.LocalDate
import kotlin.coroutines.coroutineContext

/**
 * A4 in PDF points: 595 by 842.
 */
private const val PAGE_WIDTH = 595
private const val PAGE_HEIGHT = 842
/**
 * With a 28-point margin on both sides, CONTENT_WIDTH is 595 - 56 = 539. That is the 539 width and
 * the 28 to 567 span used for layouts, fills and rules below.
 */
private const val MARGIN = 28
private const val CONTENT_WIDTH = PAGE_WIDTH - 2 * MARGIN
/**
 * Cell layouts below use column.width - 8, which is twice this padding.
 */
private const val COLUMN_PADDING = 4
private const val ROW_PADDING = 5
/**
 * 842 - 62 = 780, the same bottom limit the page loop applies to rows.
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
 * 29 + 189 + 100 + 49 + 72 + 100 = 539, and the collection table gives 29 + 237 + 119 + 65 + 89 =
 * 539. Here the other columns shrink to make room for the 100-point market price column.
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
 * write puts an absolute path into location, so this rebuilds the file that was written.
 */
val PdfPreviewFile.file: File
    get() = File(location)

/**
 * Builds an anti-aliased paint in the system sans-serif face, bold or normal.
 */
private fun textPaint(size: Float, textColor: Int, bold: Boolean = false) = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = size
    color = textColor
    typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
}

/**
 * Every text block in the PDF is built here. It wraps to width without extra font padding, stops
 * at maxLines (two by default) and ends the last line with an ellipsis.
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
 * Moves the canvas origin to (x, y) so the layout's top-left corner lands there. Restoring to the
 * saved count keeps the translation from affecting later drawing.
 */
internal fun StaticLayout.drawAt(canvas: Canvas, x: Int, y: Int) {
    val saved = canvas.save()
    canvas.translate(x.toFloat(), y.toFloat())
    draw(canvas)
    canvas.restoreToCount(saved)
}

/**
 * Renders the filtered catalog into an A4 PDF file using Android's `PdfDocument`
 * and `StaticLayout` text.
 */
class CatalogPdfExporter(
    private val resources: Resources,
    private val cacheDir: File,
    private val externalFilesDir: File?,
) {
    /**
     * Creates and renders the file on the IO dispatcher. file lives outside withContext so the
     * catch can delete a partial file when rendering fails or is cancelled; cancellation is also
     * an Exception. The exception is then rethrown.
     */
    suspend fun write(
        catalog: List<CatalogEntry>,
        filters: CatalogFilterSelection,
        catalogName: String,
    ): PdfPreviewFile {
        var file: File? = null
        return try {
            withContext(Dispatchers.IO) {
                // The file is stored in the outer variable before writing starts, so cleanup can
                // find it even if writePdf throws at once.
                createPreviewFile().also { file = it }
                writePdf(checkNotNull(file), catalog, filters, catalogName)
                PdfPreviewFile(
                    location = checkNotNull(file).absolutePath,
                    displayName = "mycoins-catalog-${LocalDate.now()}.pdf",
                )
            }
        } catch (exception: Exception) {
            file?.delete()
            throw exception
        }
    }

    /**
     * An IOException from the external directory is logged, and the cache directory is used
     * instead. A failure in the cache directory is passed to the caller.
     */
    private fun createPreviewFile(): File {
        val externalDirectory = externalFilesDir
        if (externalDirectory != null) {
            try {
                return createPreviewFileIn(externalDirectory)
            } catch (exception: IOException) {
                Log.w("Coins", "External PDF storage unavailable", exception)
            }
        }
        return createPreviewFileIn(cacheDir)
    }

    private fun createPreviewFileIn(root: File): File {
        val directory = File(root, "pdf-previews")
        // mkdirs also returns false when the directory already exists, so an error is raised only
        // if the path is still not a directory.
        if (!directory.mkdirs() && !directory.isDirectory) {
            throw IOException("Could not create PDF preview directory")
        }
        // createTempFile picks a unique name, so repeated exports never overwrite an earlier
        // preview.
        return File.createTempFile("catalog-", ".pdf", directory)
    }

    private suspend fun writePdf(
        file: File,
        catalog: List<CatalogEntry>,
        filters: CatalogFilterSelection,
        catalogName: String,
    ) {
        // The context is captured once so that the non-suspending flatMap and page loop can still
        // call ensureActive and stop on cancellation.
        val context = coroutineContext
        // Only the Sale and Buy offers add the price column. Any other offer uses the five-column
        // collection table.
        val includePrice = filters.offer == OfferFilter.Sale || filters.offer == OfferFilter.Buy
        val columns = if (includePrice) offerColumns else collectionColumns
        val bodyPaint = textPaint(size = 10f, textColor = ink)
        val mutedPaint = textPaint(size = 9f, textColor = mutedInk)
        val headingPaint = textPaint(size = 9f, textColor = ink, bold = true)
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Title, filter summary and sort line are laid out once at the 539 content width and
        // redrawn on every page. The filter summary may take up to five lines.
        val titleLayout = layout(catalogName, textPaint(size = 23f, textColor = ink, bold = true), 539)
        val filterLayout = layout(selectionLabel(filters), mutedPaint, 539, maxLines = 5)
        val sortLayout = layout(
            resources.getString(Res.string.pdf_sort_summary, resources.getString(filters.sort.label)),
            mutedPaint,
            539,
        )
        val headerRow = PdfRow(
            columns = columns,
            cells = columns.map { column ->
                layout(resources.getString(column.title), headingPaint, column.width - 8, column.alignment)
            },
        )

        // count numbers only the rows that pass the duplicate check. It runs across all entries,
        // so numbering continues from page to page.
        var count = 0
        // Each coin/mint pair is exported only once.
        val seen = mutableSetOf<Pair<Any?, String>>()
        // All rows are collected into a list before the document is created, so the page loop can
        // measure each row's height before placing it.
        val pdfRows = filters.selectEntries(catalog).flatMap { entry ->
            context.ensureActive()
            // The coin cell holds the name, then on a second line the catalog number and, when not
            // blank, " · " and the series. Only that second line is tinted mutedInk.
            val coinCell = SpannableStringBuilder(entry.coin.name)
            val coinCatalog = SpannableStringBuilder("\n")
            // catalogStart is 1, just past the newline, so the span colours the catalog line and
            // not the line break.
            val catalogStart = coinCatalog.length
            coinCatalog.append(entry.coin.catalogNumber)
            entry.coin.series?.takeIf { it.isNotBlank() }?.let {
                coinCatalog.append(" · ")
                coinCatalog.append(it)
            }
            coinCatalog.setSpan(
                ForegroundColorSpan(mutedInk),
                catalogStart,
                coinCatalog.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            coinCell.append(coinCatalog)

            // Variants are sorted by mint, and the seen key pairs the coin id with the trimmed
            // mint. Mints that differ only in surrounding spaces, or a coin reached again through
            // another entry, add no second row.
            filters.selectVariants(entry)
                .asSequence()
                .sortedBy { it.mint }
                .filter { seen.add(entry.coin.id to it.mint.trim()) }
                .map { variant ->
                    count++
                    val denomination = denomination(entry.coin.denomination, entry.coin.catalogId)
                    // Cells follow column order. The price cell is added only when the price
                    // column exists, so zip pairs every cell with a column.
                    val cells = buildList<CharSequence> {
                        add(formatCount(count))
                        add(coinCell)
                        add(
                            entry.coin.coinYear?.let { year ->
                                resources.getString(Res.string.pdf_denomination_year_value, denomination, year)
                            } ?: denomination,
                        )
                        add(variant.mint)
                        add(formatCount(variant.quantity))
                        if (includePrice) add(offerPrice(filters.offer, variant))
                    }
                    // Body cells may wrap to eight lines, and a row's height follows from its
                    // cells.
                    PdfRow(
                        columns = columns,
                        cells = columns.zip(cells).map { (column, text) ->
                            layout(
                                text,
                                bodyPaint,
                                width = column.width - 8,
                                alignment = column.alignment,
                                maxLines = 8,
                            )
                        },
                    )
                }
        }.toList()

        val document = PdfDocument()
        try {
            var index = 0
            var pageNumber = 0
            // do-while always draws at least one page, so an empty selection still gives a page
            // with the header and the empty-catalog message.
            do {
                context.ensureActive()
                pageNumber++
                val pageInfo = PdfDocument.PageInfo.Builder(595, 842, pageNumber).create()
                val page = document.startPage(pageInfo)
                try {
                    val canvas = page.canvas
                    canvas.drawColor(Color.WHITE)
                    fillPaint.color = gold
                    // A gold accent bar 34 points wide and 3 tall sits above the title, which
                    // starts at y = 40.
                    canvas.drawRect(28f, 28f, 62f, 31f, fillPaint)

                    var y = 40
                    titleLayout.drawAt(canvas, 28, y)
                    y += titleLayout.height + 8
                    filterLayout.drawAt(canvas, 28, y)
                    y += filterLayout.height + 3
                    sortLayout.drawAt(canvas, 28, y)
                    y += sortLayout.height + 14

                    fillPaint.color = headingFill
                    // The header fill spans 28 to 567, the full 539-point content width, and is as
                    // tall as the header row.
                    canvas.drawRect(28f, y.toFloat(), 567f, (y + headerRow.height).toFloat(), fillPaint)
                    headerRow.drawAt(canvas, y)
                    y += headerRow.height

                    if (pdfRows.isEmpty()) {
                        val emptyLayout = layout(resources.getString(Res.string.catalog_empty), bodyPaint, 539)
                        emptyLayout.drawAt(canvas, 32, y + 5)
                    }

                    // firstRow records where this page began, so the check below can tell whether
                    // at least one row was placed.
                    val firstRow = index
                    fillPaint.color = rule
                    // Rows stop above the footer area.
                    while (index < pdfRows.size && y + pdfRows[index].height <= 780) {
                        val row = pdfRows[index]
                        row.drawAt(canvas, y)
                        y += row.height
                        // A rule line is drawn under each row at its bottom edge.
                        canvas.drawLine(28f, y.toFloat(), 567f, y.toFloat(), fillPaint)
                        index++
                    }
                    // A row too tall for the space between the header and 780 would never be
                    // placed, and the loop would add blank pages forever. This check throws
                    // instead.
                    check(pdfRows.isEmpty() || index > firstRow) { "Catalog row does not fit on the page" }

                    // The footer sits at 802, below the 780 row limit. The app name is drawn
                    // left-aligned and the page number right-aligned on the same line.
                    val footerY = 802
                    layout(resources.getString(Res.string.app_name), mutedPaint, 539).drawAt(
                        canvas,
                        28,
                        footerY,
                    )
                    layout(
                        resources.getString(Res.string.pdf_page_number, pageNumber),
                        mutedPaint,
                        539,
                        alignment = Layout.Alignment.ALIGN_OPPOSITE,
                    ).drawAt(
                        canvas,
                        28,
                        footerY,
                    )
                } finally {
                    // finishPage runs in finally, so a started page is closed even when drawing
                    // throws.
                    document.finishPage(page)
                }
            } while (index < pdfRows.size)

            // A last cancellation check runs before the file is written.
            context.ensureActive()
            // writeTo writes the whole document to the stream, and use closes the stream even on
            // error.
            FileOutputStream(file).use(document::writeTo)
        } finally {
            document.close()
        }
    }

    /**
     * Formats a denomination with the label resource and amount chosen for the catalog id. The
     * same function serves table cells and the filter summary.
     */
    private fun denomination(value: Int, catalogId: String?): String =
        resources.getString(denominationLabelResource(value, catalogId), denominationLabelAmount(value, catalogId))

    /**
     * Sale shows the formatted sale price. Buy shows either the negotiable text or the buy price
     * in its template. writePdf calls this only when the offer is Sale or Buy.
     */
    private fun offerPrice(offer: OfferFilter, variant: VariantHolding): String =
        when (offer) {
            OfferFilter.Sale -> formatPrice(variant.salePriceKopecks)
            OfferFilter.Buy ->
                if (variant.buyPriceNegotiable) resources.getString(Res.string.price_negotiable)
                else resources.getString(
                    Res.string.pdf_buy_price_value,
                    formatPrice(variant.buyPriceKopecks),
                )
            else -> error("Price column requires a sale or buy filter")
        }

    /**
     * Adds one part per active filter in a fixed order: quantity, offer, years newest first,
     * denominations ascending, mint, then series alphabetically. For example, denominations {10,
     * 5, 1} read as 1, 5, 10 once formatted.
     */
    private fun selectionLabel(filters: CatalogFilterSelection): String {
        val parts = buildList {
            if (filters.quantity != QuantityFilter.All) add(resources.getString(filters.quantity.label))
            if (filters.offer != OfferFilter.All) add(resources.getString(filters.offer.label))
            if (filters.years.isNotEmpty()) {
                add(
                    resources.getString(
                        Res.string.pdf_filter_value,
                        resources.getString(Res.string.coin_year),
                        filters.years.sortedDescending().joinToString(),
                    ),
                )
            }
            if (filters.denominations.isNotEmpty()) {
                add(
                    resources.getString(
                        Res.string.pdf_filter_value,
                        resources.getString(Res.string.denomination),
                        filters.denominations
                            .sorted()
                            .joinToString { denomination(it, filters.catalogId) },
                    ),
                )
            }
            filters.mint?.let {
                add(resources.getString(Res.string.pdf_filter_value, resources.getString(Res.string.mint), it))
            }
            if (filters.series.isNotEmpty()) {
                add(
                    resources.getString(
                        Res.string.pdf_filter_value,
                        resources.getString(Res.string.series),
                        filters.series.sorted().joinToString(),
                    ),
                )
            }
        }
        // With no active filter the summary says all coins. Otherwise parts are joined with a
        // spaced bullet, and the result is wrapped in the filter summary template.
        val combined = if (parts.isEmpty()) resources.getString(Res.string.all_coins)
        else parts.joinToString("  •  ")
        return resources.getString(Res.string.pdf_filter_summary, combined)
    }
}
