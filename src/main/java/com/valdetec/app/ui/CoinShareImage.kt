/*
 * Builds a shareable PNG card for one catalog coin. createCoinShareImage feeds its content to a
 * ShareCardLayout: the title, two circular photos, holdings sections, an optional owner profile
 * and a property list. Because the bitmap can only be sized from the final layout.y, drawing is
 * deferred until layout.render runs on a bitmap of that height. The bitmap is then written to a
 * temp PNG under the cache directory. drawCoinPhoto chooses its source in order: the uploaded
 * Base64 photo, then the cached catalog image, then the bundled placeholder. The function checks
 * for cancellation before any file work and during rendering, and deletes the temp file if
 * anything throws.
 */
package com.valdetec.app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.valdetec.app.R
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogImageCache
import com.valdetec.app.data.Coin
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.data.mintDescription
import com.valdetec.app.resources.*
import java.io.File
import java.io.IOException
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.StringResource

private const val SHARE_WIDTH = 1_080

private const val SHARE_MARGIN = 56

/**
 * Width available between the side margins: 1080 - 2 * 56 = 968 px.
 */
private const val SHARE_CONTENT = SHARE_WIDTH - SHARE_MARGIN * 2

private const val SHARE_PHOTO_SIZE = 420

private val shareBackground = Color.rgb(20, 19, 17)

internal val shareInk = Color.rgb(246, 244, 240)

internal val shareMutedInk = Color.rgb(190, 184, 176)

internal val shareRule = Color.rgb(83, 75, 66)

suspend fun createCoinShareImage(
    context: Context,
    entry: CatalogEntry,
    catalogName: String,
    collectionTitle: StringResource,
    owner: PublicUserProfile?,
    showOffers: Boolean,
    accent: Int,
): File {
    // Declared outside withContext so the outer catch can still delete a file that was created but
    // never fully written.
    var temporary: File? = null
    try {
        return withContext(Dispatchers.IO) {
            // Captured once so the render callback and the later ensureActive calls can check
            // cancellation on this coroutine.
            val activeContext = currentCoroutineContext()
            val coin = entry.coin
            val layout = ShareCardLayout()
            layout.text(coin.name, 56f, bold = true, centered = true, maxLines = 4)
            layout.gap(14)
            layout.text(
                value = context.getString(
                    denominationLabelResource(coin.denomination, coin.catalogId),
                    denominationLabelAmount(coin.denomination, coin.catalogId),
                ),
                size = 32f,
                color = shareMutedInk,
                centered = true,
            )
            layout.gap(36)

            // Copied into a val because the draw lambda runs only at render time, when layout.y
            // has already moved past the photos.
            val photoTop = layout.y
            layout.draw { canvas ->
                drawCoinPhoto(context, canvas, coin, reverse = true, x = 78f, y = photoTop)
                // Both 420 px photos sit inside the 1080 width: 78..498 and 582..1002, with 78 px
                // left on each outer side and 84 px between them.
                drawCoinPhoto(context, canvas, coin, reverse = false, x = 582f, y = photoTop)
            }
            // Skips the photo height plus 28 px of spacing before the side labels.
            layout.gap(SHARE_PHOTO_SIZE + 28)
            layout.sideLabels(
                reverse = textOf(context, Res.string.reverse),
                obverse = textOf(context, Res.string.obverse),
            )

            layout.gap(44)
            layout.rule()

            // With an owner, the holdings column narrows to 660 px to leave room for the profile
            // pane; without one, it uses the full 968 px.
            val ownshPaneWidth = if (owner != null) 660 else SHARE_CONTENT
            // profile returns the y where the profile ends, which is later handed to advanceTo.
            // Without an owner, the current y stands in.
            val ownshPaneBottom = if (owner != null) layout.profile(owner, layout.y + 40) else layout.y

            fun quantityText(value: Int): String =
                context.getString(Res.string.quantity_in_pieces, formatCount(value))

            // Despite its name, titleColor colors only the per-mint value rows; the heading is
            // always shareMutedInk.
            fun section(
                title: StringResource,
                titleColor: Int = shareInk,
                value: (VariantHolding) -> String,
            ) {
                layout.gap(26)
                layout.text(
                    value = textOf(context, title),
                    size = 32f,
                    color = shareMutedInk,
                    bold = true,
                    width = ownshPaneWidth,
                )
                layout.gap(12)
                // Sorting by mint gives every section the same row order, so the same mint lines
                // up across sections.
                entry.variants.sortedBy { it.mint }.forEach { holding ->
                    layout.text(
                        value = context.getString(Res.string.quantity_by_mint, holding.mint, value(holding)),
                        size = 36f,
                        color = titleColor,
                        width = ownshPaneWidth,
                    )
                    layout.gap(6)
                }
            }

            // Only the collection rows take the caller's accent color; the other sections use the
            // default ink.
            section(collectionTitle, accent) { quantityText(it.quantity) }
            if (showOffers) {
                section(Res.string.trade) { holding -> quantityText(holding.tradeQuantity) }
                // A zero sale quantity shows a plain zero count and omits the price.
                section(Res.string.sale) { holding ->
                    if (holding.saleQuantity == 0) quantityText(0)
                    else context.getString(
                        Res.string.sale_quantity_and_price,
                        formatCount(holding.saleQuantity),
                        formatPrice(holding.salePriceKopecks),
                    )
                }
                // Shows zero when nothing is wanted. A negotiable buy shows its count only, and a
                // positive price adds the price. For example, buyQuantity 3, wantsToBuy true, not
                // negotiable and price 0 falls to the last branch, a plain count of 3.
                section(Res.string.buy) { holding ->
                    if (holding.buyQuantity == 0 || !holding.wantsToBuy) quantityText(0)
                    else if (holding.buyPriceNegotiable)
                        context.getString(
                            Res.string.buy_yes_negotiable,
                            formatCount(holding.buyQuantity),
                        )
                    else if (holding.buyPriceKopecks > 0)
                        context.getString(
                            Res.string.buy_yes_and_price,
                            formatCount(holding.buyQuantity),
                            formatPrice(holding.buyPriceKopecks),
                        )
                    else quantityText(holding.buyQuantity)
                }
            }
            // Moves the cursor using the profile's bottom so the rule below is placed relative to
            // the profile, not only to the sections.
            layout.advanceTo(ownshPaneBottom)

            layout.gap(30)
            layout.rule()
            layout.gap(40)
            layout.text(textOf(context, Res.string.description), 44f)
            layout.gap(32)

            // Null or blank values drop the whole row. Release date and coin year substitute
            // no_data, so those two rows always appear.
            fun property(label: StringResource, value: String?) {
                if (!value.isNullOrBlank()) layout.property(textOf(context, label), value)
            }

            property(Res.string.catalog, catalogName)
            property(Res.string.catalog_number, coin.catalogNumber)
            property(Res.string.series, coin.series)
            // formatDate is reached only for a non-empty date; an empty one becomes no_data.
            property(Res.string.release_date, coin.releaseDate.takeIf(String::isNotEmpty)?.let(::formatDate) ?: textOf(context, Res.string.no_data))
            property(
                Res.string.coin_year,
                coin.coinYear?.let { context.getString(Res.string.year_with_suffix, it) }
                    ?: textOf(context, Res.string.no_data),
            )
            property(Res.string.quality, coin.quality)
            property(Res.string.mint, entry.mintDescription)
            property(Res.string.mintage, quantityText(coin.mintage))
            // A price of 0 kopecks is treated as unknown rather than free.
            property(
                Res.string.coin_market_price,
                if (coin.priceKopecks == 0L) textOf(context, Res.string.no_data)
                else formatPrice(coin.priceKopecks),
            )
            property(Res.string.metal, coin.metal)
            property(Res.string.mass, coin.mass)
            property(Res.string.diameter, coin.diameter)
            property(Res.string.thickness, coin.thickness)
            property(Res.string.pure_metal_mass, coin.pureMetalMass)
            property(Res.string.edge, coin.edge)

            // Bitmap height is the final cursor plus the bottom margin. The require caps it at
            // 16,000 rows, about 1080 * 16000 * 4 = 69 MB of ARGB_8888 pixels. A failure here
            // happens before any file exists, so the catch has nothing to delete.
            val height = layout.y.toInt() + SHARE_MARGIN
            require(height in 1..16_000)

            activeContext.ensureActive()
            val directory = File(context.cacheDir, "coin-share-images")
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // separates that case from a real failure.
            if (!directory.mkdirs() && !directory.isDirectory)
                throw IOException("Could not create coin image directory")
            // 24 h = 86,400,000 ms. Only coin-*.png files last modified before that cutoff are
            // pruned.
            val expiry = System.currentTimeMillis() - 24 * 60 * 60 * 1_000
            directory.listFiles()
                ?.filter { it.isFile && it.name.startsWith("coin-") && it.extension == "png" && it.lastModified() < expiry }
                ?.forEach(File::delete)
            // The coin- prefix and .png suffix match the pruning filter, so old share images from
            // earlier calls get cleaned up.
            val file = File.createTempFile("coin-", ".png", directory)
            temporary = file
            val bitmap = Bitmap.createBitmap(SHARE_WIDTH, height, Bitmap.Config.ARGB_8888)
            try {
                val canvas = Canvas(bitmap)
                canvas.drawColor(shareBackground)
                // Passes a cancellation check into render so a cancelled job can stop mid-drawing.
                layout.render(canvas) { activeContext.ensureActive() }
                activeContext.ensureActive()
                file.outputStream().use { stream ->
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                        throw IOException("Could not encode coin image")
                    }
                }
                activeContext.ensureActive()
            } finally {
                // The pixels are released whether or not encoding succeeded; the returned file
                // does not depend on the bitmap.
                bitmap.recycle()
            }
            file
        }
    } catch (error: Exception) {
        // Runs for every exception, cancellation included, and then rethrows it unchanged.
        temporary?.delete()
        throw error
    }
}

private fun drawCoinPhoto(
    context: Context,
    canvas: Canvas,
    coin: Coin,
    reverse: Boolean,
    x: Float,
    y: Float,
) {
    val uploaded = (if (reverse) coin.reversePhoto else coin.obversePhoto)?.let { encoded ->
        runCatching {
            // The first decode reads only the dimensions, which are used to pick a power-of-two
            // sample size before the real decode.
            val bytes = Base64.getDecoder().decode(encoded)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            var sample = 1
            // Doubles the sample while both halved dimensions would still be at least 420. For
            // example, 2000x1600 gives sample 2: at sample 4 it would be 500x400, and 400 < 420.
            // The image is then decoded at 1000x800.
            while (
                bounds.outWidth / (sample * 2) >= SHARE_PHOTO_SIZE &&
                bounds.outHeight / (sample * 2) >= SHARE_PHOTO_SIZE
            ) sample *= 2
            BitmapFactory.decodeByteArray(
                bytes,
                0,
                bytes.size,
                BitmapFactory.Options().apply { inSampleSize = sample },
            )
        }.getOrNull()
    }
    // Reached when there is no upload, the Base64 is invalid (runCatching yields null), or
    // decoding returned null.
    val cached = uploaded ?: CatalogImageCache.get(context).image(coin, reverse)?.let { file ->
        BitmapFactory.decodeFile(file.absolutePath)
    }
    // inScaled = false keeps the placeholder at its stored pixel size instead of scaling it for
    // screen density.
    val bitmap: Bitmap? = cached ?: BitmapFactory.decodeResource(
        context.resources,
        R.drawable.coin_placeholder,
        BitmapFactory.Options().apply { inScaled = false },
    )

    canvas.save()
    // The circular clip is scoped by the save/restore pair, so it does not affect anything else
    // drawn on the canvas.
    canvas.clipPath(
        Path().apply {
            addCircle(x + SHARE_PHOTO_SIZE / 2f, y + SHARE_PHOTO_SIZE / 2f, SHARE_PHOTO_SIZE / 2f, Path.Direction.CW)
        },
    )
    try {
        if (bitmap != null) {
            // Scales the whole image to fit the square. 1000x800 gives min(0.42, 0.525) = 0.42, so
            // 420x336, centered with (420 - 336) / 2 = 42 px above and below.
            val scale = minOf(
                SHARE_PHOTO_SIZE / bitmap.width.toFloat(),
                SHARE_PHOTO_SIZE / bitmap.height.toFloat(),
            )
            val width = bitmap.width * scale
            val height = bitmap.height * scale
            val left = x + (SHARE_PHOTO_SIZE - width) / 2f
            val top = y + (SHARE_PHOTO_SIZE - height) / 2f
            canvas.drawBitmap(
                bitmap,
                null,
                RectF(left, top, left + width, top + height),
                Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG),
            )
        } else context.getDrawable(R.drawable.coin_placeholder)?.let { drawable ->
            drawable.setBounds(x.toInt(), y.toInt(), x.toInt() + SHARE_PHOTO_SIZE, y.toInt() + SHARE_PHOTO_SIZE)
            // Used when no bitmap could be decoded at all, including a placeholder that
            // BitmapFactory cannot decode; the Drawable is drawn into the same clipped square.
            drawable.draw(canvas)
        }
    } finally {
        canvas.restore()
        // Every possible bitmap here was decoded in this call, so it is released once drawn.
        bitmap?.recycle()
    }
}

private fun textOf(context: Context, id: StringResource): String {
    return context.getString(id)
}
