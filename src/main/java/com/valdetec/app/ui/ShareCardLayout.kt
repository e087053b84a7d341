/*
 * Builds a share card in two phases, first measuring and then painting. Each layout call measures
 * its text with StaticLayout right away, queues a lambda that will paint it, and moves the
 * vertical cursor y down. Because of this the card's full height is known before any Canvas
 * exists, and render later replays the queue in insertion order. profile is the exception: it
 * leaves y alone and returns its own bottom, which the caller merges with advanceTo. Content sits
 * in a column from x=56 to x=1024.
 */
package com.valdetec.app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import com.valdetec.app.data.PublicUserProfile
import java.util.Base64
import kotlin.math.max

internal class ShareCardLayout {
    /**
     * The cursor starts at 56, the same inset used on the left. The private setter means only this
     * class's methods can move it.
     */
    var y = 56f
        private set

    /**
     * Commands run later, so each one must capture any position it needs (rowTop, pillTop) when it
     * is recorded, not read y when it runs.
     */
    private val commands = mutableListOf<(Canvas) -> Unit>()

    fun gap(height: Int) {
        y += height
    }

    /**
     * Moves the cursor only downward. For example, y=300 with bottom=420 gives 420, but bottom=200
     * leaves y at 300.
     */
    fun advanceTo(bottom: Float) {
        y = max(y, bottom)
    }

    fun draw(command: (Canvas) -> Unit) {
        commands += command
    }

    /**
     * Builds a fresh TextPaint on every call. Lines are spaced at 1.12 times their height, and
     * text beyond maxLines is cut off with an ellipsis at the end.
     */
    private fun layout(
        value: String,
        size: Float,
        color: Int,
        width: Int,
        bold: Boolean = false,
        centered: Boolean = false,
        maxLines: Int = 12
    ): StaticLayout {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            this.color = color
            typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
        }
        return StaticLayout.Builder.obtain(value, 0, value.length, textPaint, width)
            .setIncludePad(false)
            .setAlignment(
                if (centered) Layout.Alignment.ALIGN_CENTER else Layout.Alignment.ALIGN_NORMAL
            )
            .setLineSpacing(0f, 1.12f)
            .setMaxLines(maxLines)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()
    }

    /**
     * StaticLayout always draws at the canvas origin, so it is translated to (x, top) first. The
     * save/restore pair keeps that shift from leaking into later commands.
     */
    private fun drawText(block: StaticLayout, x: Float, top: Float) {
        draw { canvas ->
            canvas.save()
            canvas.translate(x, top)
            block.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * The default width of 968 spans x=56 to x=1024, the same span the rule line covers.
     */
    fun text(
        value: String,
        size: Float,
        color: Int = shareInk,
        bold: Boolean = false,
        centered: Boolean = false,
        maxLines: Int = 12,
        width: Int = 968
    ) {
        val block = layout(value, size, color, width, bold, centered, maxLines)
        drawText(block, 56f, y)
        // The height is known at measure time, so later rows can be placed before anything is
        // drawn.
        y += block.height
    }

    /**
     * Draws two columns: the label at x=56 with width 370, and the value at x=466 with width 558,
     * ending at 1024. The row takes the taller block plus 20; for example, a 40px label and an
     * 80px value advance y by 100.
     */
    fun property(label: String, value: String) {
        val labelBlock = layout(
            label,
            32f,
            shareMutedInk,
            370
        )
        val valueBlock = layout(
            value,
            34f,
            Color.WHITE,
            558
        )

        drawText(labelBlock, 56f, y)
        drawText(valueBlock, 466f, y)

        val rowHeight = max(labelBlock.height, valueBlock.height) + 20
        y += rowHeight
    }

    fun rule() {
        // The top is captured now because y will have moved on by the time the command runs.
        val rowTop = y

        draw { canvas ->
            val rulePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = shareRule
                strokeWidth = 2f
            }

            canvas.drawLine(
                56f,
                rowTop,
                1024f,
                rowTop,
                rulePaint
            )
        }

        y += 2f
    }

    /**
     * Draws two 330×76 pills at x=123 and x=627, which span 123–957 and so sit symmetric about
     * x=540. Each label is limited to a single ellipsized line.
     */
    fun sideLabels(reverse: String, obverse: String) {
        val pillTop = y
        val startXs = listOf(
            123f,
            627f
        )

        listOf(reverse, obverse).forEachIndexed { index, label ->
            val pillLeft = startXs[index]

            draw { canvas ->
                val pillRect = RectF(
                    pillLeft,
                    pillTop,
                    pillLeft + 330f,
                    pillTop + 76f
                )

                val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = shareMutedInk
                    style = Paint.Style.STROKE
                    strokeWidth = 2f
                }

                canvas.drawRoundRect(
                    pillRect,
                    38f,
                    38f,
                    pillPaint
                )
            }

            val block = layout(
                label,
                34f,
                Color.WHITE,
                330,
                bold = true,
                centered = true,
                maxLines = 1
            )

            // Centres the text vertically in the 76px pill. For example, a 40px block starts 18px
            // below pillTop.
            val centeredTop = pillTop + (76 - block.height) / 2f
            drawText(block, pillLeft, centeredTop)
        }

        y += 76f
    }

    /**
     * Places a 150px avatar at x=798, starting at the given top, with the name and handle centred
     * beneath it. It returns the bottom of that stack and leaves y unchanged.
     */
    fun profile(user: PublicUserProfile, top: Float): Float {
        val avatarX = 798f
        val avatarY = top
        val size = 150f

        draw { canvas ->
            // The photo is decoded on each render and recycled once drawn.
            val decodedPhoto: Bitmap? = user.photo?.let { photo ->
                runCatching {
                    Base64.getDecoder().decode(photo).let { bytes ->
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                }.getOrNull()
            }
            canvas.save()
            // The circular clip makes the square crop below, and the placeholder, appear round.
            val clip = Path().apply { addCircle(avatarX + size / 2, avatarY + size / 2, size / 2, Path.Direction.CW) }
            canvas.clipPath(clip)
            try {
                if (decodedPhoto != null) {
                    // Takes a centred square crop. For example, a 400×300 photo gives side 300,
                    // sourceX 50 and sourceY 0.
                    val side = minOf(decodedPhoto.width, decodedPhoto.height)
                    val sourceX = (decodedPhoto.width - side) / 2
                    val sourceY = (decodedPhoto.height - side) / 2
                    canvas.drawBitmap(
                        decodedPhoto,
                        Rect(sourceX, sourceY, sourceX + side, sourceY + side),
                        RectF(avatarX, avatarY, avatarX + size, avatarY + size),
                        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    )
                } else {
                    // The placeholder is a filled disc with a head circle and a body oval. The
                    // oval reaches avatarY+162, past the 150px box, and the circle clip trims it.
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = shareRule }
                    canvas.drawCircle(avatarX + size / 2, avatarY + size / 2, size / 2, paint)
                    paint.color = shareMutedInk
                    canvas.drawCircle(avatarX + size / 2, avatarY + 48f, 26f, paint)
                    canvas.drawOval(RectF(avatarX + 22f, avatarY + 84f, avatarX + size - 22f, avatarY + 162f), paint)
                }
            } finally {
                canvas.restore()
                decodedPhoto?.recycle()
            }
        }

        val nameLayout = layout(user.name, 34f, Color.WHITE, 260, centered = true, maxLines = 3)
        // The 260px-wide block is centred under the avatar, from x=743 to x=1003.
        drawText(nameLayout, avatarX + size / 2 - 130f, avatarY + size + 20f)

        val handleLayout = user.username
            .takeIf { it.isNotBlank() }
            ?.let { layout("@$it", 28f, shareMutedInk, 260, centered = true, maxLines = 2) }
        if (handleLayout != null) {
            // The handle starts 10px below the name, since its offset is 30 against the name's 20.
            drawText(handleLayout, avatarX + size / 2 - 130f, avatarY + size + 30f + nameLayout.height)
        }

        // For example, top=100 with a 40px name and a 30px handle returns 100+150+20+40+40 = 350.
        // Without a handle the same case returns 310.
        return avatarY + size + 20f + nameLayout.height + (handleLayout?.let { it.height + 10 } ?: 0)
    }

    /**
     * checkActive runs before each command, so the caller can stop partway, for example by
     * throwing.
     */
    fun render(canvas: Canvas, checkActive: () -> Unit) {
        commands.forEach {
            checkActive()
            it(canvas)
        }
    }
}
