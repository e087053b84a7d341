/*
 * Handles a tap on a series row. If any row has its actions revealed, the tap only closes them.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CatalogSeries

internal class CatalogSeriesRowTap(
    private val coinListState: LazyListState,
    private val item: CatalogSeries,
    private val revealedId: MutableState<String?>,
    private val viewedSeriesId: MutableState<String?>,
    private val viewedCoinId: MutableState<String?>,
) : Function0<Unit> {
  override fun invoke() {
    if (revealedId.value != null) {
      revealedId.value = null
    } else {
      // Otherwise the coin list returns to the top, and this series is shown with no coin
      // selected.
      coinListState.requestScrollToItem(0)
      viewedSeriesId.value = item.id
      viewedCoinId.value = null
    }
  }
}
