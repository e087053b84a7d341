/*
 * Assembles the market screen's top bar. MainPageTopBar gets the title, menu callback and unread
 * count, and its actions slot holds MarketScreenTopBarActions, which receives the rest of the
 * screen state unchanged. The actions act by writing to MutableState holders that the caller
 * passes in, not by returning values. Refresh goes through the remembered RefreshHandler callback,
 * and search opening sets the focus flag together with the expanded flag. Opening filters clears
 * focus and sets filtersOpen.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.coin_market
import com.valdetec.app.resources.refresh_content
import org.jetbrains.compose.resources.stringResource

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
    // Passes the string resource itself to MainPageTopBar, not a resolved string.
    val marketTitle = Res.string.coin_market
    MainPageTopBar(
        title = marketTitle,
        onOpenMenu = onOpenMenu,
        unreadCount = unreadMessageCount,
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

/** Refresh, search (while it is closed) and filters with the count of active ones. */
@Composable
internal fun MarketScreenTopBarActions(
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
    // RefreshHandler is called during composition, so the click handler is the remembered lambda
    // it returns, stable while listState and onRetry stay the same.
    IconButton(onClick = RefreshHandler(listState, onRetry, refreshAttempt, loadTimedOut)) {
        Icon(Icons.Filled.Refresh, stringResource(Res.string.refresh_content))
    }
    // ToolbarSearchAction is told whether search is already expanded. Its lambda sets the focus
    // request flag before expanding, so both writes are in place when the expanded search is next
    // composed.
    ToolbarSearchAction(searchExpanded.value) {
        focusSearchOnOpen.value = true
        searchExpanded.value = true
    }
    // Clearing focus first takes it away from whatever holds it, such as the search field, before
    // the filters panel is opened.
    IconButton(onClick = {
        focusManager.clearFocus()
        filtersOpen.value = true
    }) {
        // The badge is derived from the count of active filters and the current color scheme, so
        // it updates whenever the selection or theme changes.
        BadgedBox(badge = catalogToolbarBadge(filters.activeCount, MaterialTheme.colorScheme)) { FilterIcon() }
    }
}
