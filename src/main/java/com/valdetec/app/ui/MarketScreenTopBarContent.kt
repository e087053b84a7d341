package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.coin_market

/**
 * Top bar for the market screen. The MutableState holders are passed through unchanged so
 * MarketScreenTopBarActions can write the search, filter, refresh and timeout state that the rest
 * of the screen reads.
 */
@Composable
internal fun MarketScreenTopBarContent(
    onOpenMenu: () -> Unit,
    unreadMessageCount: Int,
    listState: LazyListState,
    onRetry: () -> Unit,
    filters: CatalogFilterSelection,
    searchExpanded: MutableState<Boolean>,
    focusManager: FocusManager,
    filtersOpen: MutableState<Boolean>,
    refreshAttempt: MutableState<Int>,
    loadTimedOut: MutableState<Boolean>,
    focusSearchOnOpen: MutableState<Boolean>,
) {
    val marketTitle = Res.string.coin_market
    MainPageTopBar(
        title = marketTitle,
        onOpenMenu = onOpenMenu,
        unreadMessageCount = unreadMessageCount,
        actions = {
            MarketScreenTopBarActions(
                listState = listState,
                onRetry = onRetry,
                filters = filters,
                searchExpanded = searchExpanded,
                focusManager = focusManager,
                filtersOpen = filtersOpen,
                refreshAttempt = refreshAttempt,
                loadTimedOut = loadTimedOut,
                focusSearchOnOpen = focusSearchOnOpen,
            )
        },
    )
}
