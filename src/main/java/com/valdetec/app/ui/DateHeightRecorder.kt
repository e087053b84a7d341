/*
 * A size callback for a date row. It stores the row's measured height under its day and overwrites
 * any earlier height.
 */
package com.valdetec.app.ui

import androidx.compose.ui.unit.IntSize

internal class DateHeightRecorder(
    private val dateHeights: MutableMap<UiDate, Int>,
    private val row: ChatRow
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        // The row must be a ChatRow.Date, or this cast throws.
        dateHeights[(row as ChatRow.Date).day] = size.height
    }
}
