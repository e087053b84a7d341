/*
 * Holds the laid-out text cells of one PDF table row and draws them left to right, starting from a
 * fixed left margin.
 */
package com.valdetec.app.ui

import android.graphics.Canvas
import android.text.StaticLayout

internal class PdfRow(
    private val columns: List<PdfColumn>,
    private val cells: List<StaticLayout>,
) {
    /**
     * Adds 5 units of padding above and below the tallest cell.
     */
    val height = cells.maxOf(StaticLayout::getHeight) + 10

    fun drawAt(canvas: Canvas, top: Int) {
        var left = 28
        cells.forEachIndexed { index, cell ->
            cell.drawAt(canvas, left + 4, top + 5)
            left += columns[index].width
        }
    }
}
