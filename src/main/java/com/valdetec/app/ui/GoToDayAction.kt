/*
 * A click callback for a date row. It passes the day's start positions, the measured date heights,
 * the separator height and the row's day to goToDay.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class GoToDayAction(
    private val row: ChatRow,
    private val dayStarts: Map<UiDate, Int>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val dateHeights: Map<UiDate, Int>,
    private val separatorHeight: Int
) : () -> Unit {
    override fun invoke() {
        goToDay(
            dayStarts,
            scope,
            listState,
            dateHeights,
            separatorHeight,
            (row as ChatRow.Date).day
        )
    }
}
