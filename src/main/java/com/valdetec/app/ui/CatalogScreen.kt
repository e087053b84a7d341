/*
 * Shows a coin catalog either as a full-screen filter editor or as a tabbed browser with a year
 * index, a series index and a coin list. The caller owns the tab, filters and search text, and
 * this screen only reports changes through callbacks. A null search means the search field is
 * closed; an empty string means it is open with no query. Picking a year or series replaces the
 * filters with that single value plus the current sort, closes search, scrolls the coin list to
 * the top and switches to the Coins tab. Reselecting the current tab scrolls its list to the top
 * with `animateQuickScrollToTop`.
 */
package com.valdetec.app.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyLayoutScrollScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.catalogThumbnailReverse
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog_empty
import com.valdetec.app.resources.catalog_series_empty
import com.valdetec.app.resources.mintage_in_list
import com.valdetec.app.resources.quantity_by_mint
import com.valdetec.app.resources.search
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun CatalogScreen(
    catalog: List<CatalogEntry>,
    catalogTitle: String,
    onBackToCatalogs: () -> Unit,
    marketEnabled: Boolean,
    planYears: List<Int>,
    onOpenPlan: (Int) -> Unit,
    onOpenAllPlans: () -> Unit,
    filters: CatalogFilterSelection,
    onFiltersChange: (CatalogFilterSelection) -> Unit,
    tab: CatalogTab,
    onTabChange: (CatalogTab) -> Unit,
    search: String?,
    onSearchChange: (String?) -> Unit,
    openCoin: (String) -> Unit,
    onAddCoin: (String) -> Unit,
    coinActionsEnabled: Boolean,
    pendingCatalogAdds: Set<String>,
    onOpenMenu: () -> Unit,
    menuOpen: Boolean,
    unreadMessageCount: Int,
) {
    // Raised when the search icon is tapped and cleared once the field has taken focus. It uses
    // plain `remember`, so unlike `filtersOpen` it is not restored after recreation.
    var focusSearchOnOpen by remember { mutableStateOf(false) }
    var filtersOpen by rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val searchFocus = remember { FocusRequester() }
    // Each tab has its own list state, so switching tabs keeps each tab's scroll position.
    val yearListState = rememberLazyListState()
    val seriesListState = rememberLazyListState()
    val coinListState = rememberLazyListState()
    val scrollScope = rememberCoroutineScope()
    // Kept so that picking a year or series keeps the current sort while every other filter is
    // reset.
    val sort = filters.sort

    // Null and "" count as the same query, so the coin list scrolls to the top only when the
    // visible text changes. For example, "ab" to null scrolls, but "" to null only reports the
    // change.
    fun updateSearch(value: String?) {
        if (value != search) {
            val previousQuery = search.orEmpty()
            val nextQuery = value.orEmpty()
            // The request takes effect on the next layout pass, so the new result set is shown
            // from its first row.
            if (nextQuery != previousQuery) coinListState.requestScrollToItem(0)
            onSearchChange(value)
        }
    }

    // Clears focus first so the keyboard closes. It also drops any pending focus request so a
    // closed field cannot grab focus later.
    fun closeSearch() {
        focusManager.clearFocus()
        focusSearchOnOpen = false
        updateSearch(null)
    }

    fun showFilters() {
        focusManager.clearFocus()
        filtersOpen = true
    }

    // Order matters: search is closed first so an old query does not narrow the new selection, and
    // only then are the filters, scroll position and tab updated.
    fun openCoinList(selection: CatalogFilterSelection) {
        closeSearch()
        onFiltersChange(selection)
        coinListState.requestScrollToItem(0)
        onTabChange(CatalogTab.Coins)
    }

    // Three cases: tapping the current tab scrolls it to the top; moving to Coins from another tab
    // resets to a default selection; any other tab just switches.
    val onTabSelected: (CatalogTab) -> Unit = { requestedTab ->
        if (requestedTab == tab) {
            focusManager.clearFocus()
            val listState = when (requestedTab) {
                CatalogTab.Year -> yearListState
                CatalogTab.Series -> seriesListState
                CatalogTab.Coins -> coinListState
            }
            // Runs in the composition's coroutine scope because the scroll animation suspends
            // across frames.
            scrollScope.launch { listState.animateQuickScrollToTop() }
        } else if (requestedTab == CatalogTab.Coins) {
            // An empty `CatalogFilterSelection()` clears any year or series chosen earlier, so the
            // tab opens on the unfiltered list with search closed.
            openCoinList(CatalogFilterSelection())
        } else {
            focusManager.clearFocus()
            onTabChange(requestedTab)
        }
    }

    // The filter editor replaces the whole screen. Applying a selection resets the year and series
    // lists to their first item and closes the editor, while going back closes it without changing
    // the filters.
    if (filtersOpen) {
        CatalogFilterScreen(
            catalog = catalog,
            filters = filters,
            onBack = { filtersOpen = false },
            onApply = { selection ->
                onFiltersChange(selection)
                yearListState.requestScrollToItem(0)
                seriesListState.requestScrollToItem(0)
                filtersOpen = false
            },
            marketEnabled = marketEnabled,
        )
    } else {
        // Back is intercepted only on the Coins tab while search is open and the menu is closed,
        // and then it closes search. In every other state, back is handled elsewhere.
        BackHandler(enabled = tab == CatalogTab.Coins && search != null && !menuOpen) { closeSearch() }
        Column(Modifier.fillMaxSize()) {
            // The search icon sets "" directly instead of calling `updateSearch`, so opening
            // search does not scroll the list. It also raises the flag that moves focus into the
            // field.
            CatalogHeader(
                catalogTitle = catalogTitle,
                onBackToCatalogs = onBackToCatalogs,
                selectedTab = tab,
                onTabSelected = onTabSelected,
                searchExpanded = search != null,
                filterCount = filters.activeCount,
                onSearchClick = {
                    focusSearchOnOpen = true
                    onSearchChange("")
                },
                onFiltersClick = ::showFilters,
                onMenuClick = {
                    focusManager.clearFocus()
                    onOpenMenu()
                },
                unreadMessageCount = unreadMessageCount,
            )
            // Entries without a year are dropped, the rest are grouped by year, and years are
            // listed newest first. `toMap` keeps that order; for example, years 2001, 1999, 2001
            // give {2001: [first, third], 1999: [second]}.
            when (tab) {
                CatalogTab.Year -> CatalogIndex(
                    groups = catalog
                        .mapNotNull { entry -> entry.coin.coinYear?.let { it to entry } }
                        .groupBy({ it.first }, { it.second })
                        .toList()
                        .sortedByDescending { it.first }
                        .toMap(),
                    listState = yearListState,
                    label = Int::toString,
                    onSelect = { year ->
                        openCoinList(CatalogFilterSelection(sort = sort, years = setOf(year)))
                    },
                    planYears = planYears,
                    onOpenPlan = onOpenPlan,
                )
                // A missing series becomes "" and blank keys are filtered out, so coins without a
                // series have no group. Series are sorted by plain string order. The all-plans
                // action is offered only when at least one plan year exists.
                CatalogTab.Series -> CatalogIndex(
                    groups = catalog
                        .groupBy { it.coin.series.orEmpty() }
                        .filterKeys(String::isNotBlank)
                        .toList()
                        .sortedBy { it.first }
                        .toMap(),
                    listState = seriesListState,
                    label = { it },
                    onSelect = { series ->
                        openCoinList(CatalogFilterSelection(sort = sort, series = setOf(series)))
                    },
                    emptyMessage = Res.string.catalog_series_empty,
                    onOpenAllPlans = if (planYears.isNotEmpty()) onOpenAllPlans else null,
                )
                CatalogTab.Coins -> {
                    if (search != null) {
                        CatalogSearch(
                            query = search,
                            onQueryChange = { updateSearch(it) },
                            onClose = ::closeSearch,
                            modifier = Modifier.focusRequester(searchFocus),
                        )
                        // The effect starts only after the field has been composed with its focus
                        // requester attached. Once it clears the flag, the condition is false and
                        // the effect leaves composition.
                        if (focusSearchOnOpen) {
                            LaunchedEffect(Unit) {
                                searchFocus.requestFocus()
                                focusSearchOnOpen = false
                            }
                        }
                    }
                    // The key uses the normalized query, so null and "" share one cached result,
                    // and `selectEntries` runs again only when the catalog, filters or text
                    // change.
                    val searchedCatalog = remember(catalog, filters, search.orEmpty()) {
                        filters.selectEntries(catalog, search.orEmpty())
                    }
                    Box(Modifier.weight(1f).fillMaxWidth()) {
                        if (searchedCatalog.isEmpty()) EmptyCatalog(Res.string.catalog_empty)
                        else {
                            LazyColumn(
                                Modifier.fillMaxSize(),
                                coinListState,
                            ) {
                                // Keying by coin id keeps row state and scroll anchoring stable
                                // when the list is filtered again. A LazyColumn rejects duplicate
                                // keys, so ids must be unique within the list.
                                items(searchedCatalog, key = { it.coin.id }) { entry ->
                                    val coinId = entry.coin.id
                                    // A coin whose add is still pending gets actions disabled,
                                    // which blocks both opening the row and pressing its add
                                    // button.
                                    CatalogRow(
                                        entry = entry,
                                        actionsEnabled = coinActionsEnabled && coinId !in pendingCatalogAdds,
                                        onOpen = { openCoin(coinId) },
                                        onAdd = {
                                            focusManager.clearFocus()
                                            onAddCoin(coinId)
                                        },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a single-line search field with a custom frame. The shared interaction source reports
 * focus, which switches the border to the primary color, and the close icon calls `onClose`
 * without changing the text.
 */
@Composable
fun CatalogSearch(
    query: String,
    onQueryChange: (String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    hint: StringResource = Res.string.search,
) {
    val colors = MaterialTheme.colorScheme
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(8.dp)
    BasicTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp)
            .background(colors.surfaceContainerLow, shape)
            .border(1.dp, if (focused) colors.primary else colors.outline, shape),
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.onSurface),
        singleLine = true,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colors.primary),
    ) { inner ->
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = appControlMinHeight)
                .padding(start = 12.dp, end = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Search, contentDescription = null, Modifier.size(22.dp), tint = colors.primary)
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                // The hint sits in the same box as the text field and is drawn behind it only
                // while the query is empty.
                if (query.isEmpty()) {
                    Text(
                        stringResource(hint),
                        color = colors.onSurfaceVariant,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                inner()
            }
            // Lowers the close button's minimum interactive size from the Material default to
            // `appControlMinHeight`, so it does not make the row taller than the field.
            CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides appControlMinHeight) {
                IconButton(onClick = onClose) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Draws one catalog line: a thumbnail, then name, denomination and year, and an optional mintage.
 * A trailing column shows either custom content or per-mint quantities, with an optional add
 * button. When actions are disabled, both the row tap and the add button are inactive.
 */
@Composable
fun CatalogRow(
    entry: CatalogEntry,
    actionsEnabled: Boolean,
    onOpen: () -> Unit,
    onAdd: (() -> Unit)? = null,
    showMintage: Boolean = true,
    showDivider: Boolean = true,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    val coin = entry.coin
    val rowLabel = coin.name
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = actionsEnabled, onClick = onOpen)
            .heightIn(min = 100.dp)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoinPhoto(coin, coin.catalogThumbnailReverse, Modifier.size(72.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                rowLabel,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                denominationYearLabel(coin.denomination, coin.coinYear, coin.catalogId),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // A mintage of zero or less hides this line.
            if (showMintage && coin.mintage > 0) {
                Text(
                    stringResource(Res.string.mintage_in_list, formatCount(coin.mintage)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (trailingContent != null) {
                trailingContent()
            } else {
                // Mints are listed in sorted order. Any mint with a positive quantity is
                // highlighted in the primary color, and mints with zero are muted.
                entry.variants.sortedBy { it.mint }.forEach { variant ->
                    Text(
                        stringResource(Res.string.quantity_by_mint, variant.mint, formatCount(variant.quantity)),
                        color = if (variant.quantity > 0) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            if (onAdd != null) {
                // The row label becomes the add icon's content description, so screen readers
                // announce the coin name.
                CatalogAddButton(rowLabel, actionsEnabled, onAdd)
            }
        }
    }
    if (showDivider) {
        HorizontalDivider(Modifier.padding(horizontal = 20.dp))
    }
}

@Composable
private fun CatalogAddButton(
    coinName: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The button is drawn at 32 dp inside a 40 dp touch area.
    val addVisualSize = 32.dp
    val addTouchSize = 40.dp
    val defaultViewConfiguration = LocalViewConfiguration.current
    // Shrinks the touch target of the small add button while keeping the rest of the configuration.
    val compactViewConfiguration = remember(defaultViewConfiguration) {
        // Delegates every other setting to the current configuration and overrides only the
        // minimum touch target, so the touch area is 40 dp rather than the larger default.
        object : ViewConfiguration by defaultViewConfiguration {
            override val minimumTouchTargetSize = DpSize(addTouchSize, addTouchSize)
        }
    }
    // Both locals are overridden so `minimumInteractiveComponentSize` and pointer hit testing
    // agree on the 40 dp target.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides addTouchSize,
        LocalViewConfiguration provides compactViewConfiguration,
    ) {
        FilledTonalIconButton(
            onClick = onClick,
            modifier = Modifier
                .padding(top = 6.dp)
                .minimumInteractiveComponentSize()
                .size(addVisualSize),
            enabled = enabled,
            colors = IconButtonDefaults.filledTonalIconButtonColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ),
        ) {
            Icon(Icons.Filled.Add, contentDescription = coinName)
        }
    }
}

/**
 * Centers a message in the available space, with an action shown only when an action resource is
 * given.
 */
@Composable
fun EmptyCatalog(message: StringResource, action: StringResource? = null, onAction: () -> Unit = {}) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(stringResource(message), style = MaterialTheme.typography.titleMedium)
        if (action != null) CatalogAction(action, onAction)
    }
}

// Jumps close to the top first, then animates the remaining short distance.
suspend fun LazyListState.animateQuickScrollToTop() {
    // Returns early when the list is already at the top, so no scroll session starts and
    // in-progress user scrolling is not interrupted.
    if (!canScrollBackward) return
    scroll {
        // Wrapping the active scroll scope lets the code snap to items inside the same `scroll`
        // session, so user drags cannot interleave with the jump and the animation.
        val controller = LazyLayoutScrollScope(this@animateQuickScrollToTop, this)
        // The animated part is capped at half the viewport height; for example, an 800 px viewport
        // gives a 400 px limit.
        val viewportHeight = (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset).coerceAtLeast(0)
        val targetDistance = viewportHeight / 2
        // When the first item is off-screen, the list snaps to item 0 and then scrolls forward by
        // the smaller of that item's size and the limit. The distance actually consumed is what
        // gets animated back; with a 120 px first item and a 400 px limit, the list sits 120 px
        // down and animates 120 px up.
        val firstVisibleStart = if (firstVisibleItemIndex > 0) {
            controller.snapToItem(0)
            val firstItemSize = layoutInfo.visibleItemsInfo
                .firstOrNull { it.index == 0 }
                ?.size ?: 0
            controller.scrollBy(firstItemSize.coerceAtMost(targetDistance).toFloat())
        } else {
            // Already on item 0: an offset of 1000 px with a 400 px limit snaps to 400 px and
            // animates 400 px. An offset of 150 px skips the snap and animates 150 px.
            val distance = firstVisibleItemScrollOffset.coerceAtMost(targetDistance)
            if (distance < firstVisibleItemScrollOffset) {
                controller.snapToItem(0, distance)
            }
            distance.toFloat()
        }
        // `animate` moves from 0 to the negative distance, and each frame scrolls only by the
        // change since the previous frame, tracked in `offsetFromStart`.
        if (firstVisibleStart > 0f) {
            var offsetFromStart = 0f
            animate(
                initialValue = 0f,
                targetValue = -firstVisibleStart,
                animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            ) { currentOffset, _ ->
                controller.scrollBy(currentOffset - offsetFromStart)
                offsetFromStart = currentOffset
            }
        }
        // The final snap puts the list exactly at the top, even if rounding or unconsumed scroll
        // left it a few pixels off.
        controller.snapToItem(0)
    }
}
