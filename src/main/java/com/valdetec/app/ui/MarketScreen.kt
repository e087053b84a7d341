/*
 * Builds the market list: one row for each offer type of each coin variant that collectors have
 * put up for sale, trade or purchase, in the catalogs the user can see. MarketScreen narrows the
 * listings to visible catalogs and to variants with offers. It applies the saved filters and
 * search, expands the result into rows, and shows it one page at a time. Search, filter and
 * refresh changes go through updateSearch, closeSearch and refresh, which act on shared state
 * holders. Each of them moves the list back to the top before the content changes. MarketContent
 * connects the screen to the community and account state, and the row composables below draw each
 * offer's badge, quantity and price.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.OfferFilter
import com.valdetec.app.data.UserCoinListing
import com.valdetec.app.data.catalogThumbnailReverse
import com.valdetec.app.data.hasOffer
import com.valdetec.app.data.matchesSearch
import com.valdetec.app.data.searchTerms
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.loading_error
import com.valdetec.app.resources.loading_market
import com.valdetec.app.resources.market_own_coin
import com.valdetec.app.resources.no_data
import com.valdetec.app.resources.offer_buy_price_per_coin
import com.valdetec.app.resources.offer_price_per_coin
import com.valdetec.app.resources.price_negotiable
import com.valdetec.app.resources.quantity_by_mint
import com.valdetec.app.resources.quantity_in_pieces
import com.valdetec.app.resources.retry_action
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import org.jetbrains.compose.resources.stringResource

private const val MARKET_PAGE_SIZE = 30
/**
 * Every offer type except All, in enum order; when the filter is All each variant is checked
 * against these types, so one variant can give up to that many rows.
 */
private val marketOfferTypes: List<OfferFilter> = OfferFilter.entries.filterNot { it == OfferFilter.All }

@Composable
fun MarketScreen(
    listings: List<UserCoinListing>,
    catalogs: List<CoinCatalog>,
    currentUserId: String?,
    loading: Boolean,
    loadFailed: Boolean,
    onRetry: () -> Unit,
    onOpenCoin: (UserCoinListing) -> Unit,
    onOpenMenu: () -> Unit,
    menuOpen: Boolean,
    unreadMessageCount: Int,
) {
    // Set to true once loading has lasted 15 seconds, which switches the spinner to the error and
    // retry pane. The top bar and refresh both get the holder so they can clear it.
    val loadTimedOutState = remember { mutableStateOf(false) }
    var loadTimedOut by loadTimedOutState
    // Counts refreshes. It is a key of the timeout effect, the page size memory and the paging
    // effect, so each refresh restarts all three.
    val refreshAttemptState = remember { mutableStateOf(0) }
    var refreshAttempt by refreshAttemptState
    // Restarts whenever loading or refreshAttempt changes. It clears the flag first, so a finished
    // or retried load never keeps an old timeout; the timer runs only while loading is true.
    LaunchedEffect(loading, refreshAttempt) {
        loadTimedOut = false
        if (loading) {
            delay(15_000)
            loadTimedOut = true
        }
    }
    // A set of catalog ids, used for the membership check on each listing below.
    val catalogIds = remember(catalogs) { catalogs.map { it.id }.toSet() }
    // The filter selection survives configuration changes through CatalogFilterSaver; every read
    // goes through withMarketDefaults, and the result is filters.
    var storedFilters by rememberSaveable(stateSaver = CatalogFilterSaver) {
        mutableStateOf(CatalogFilterSelection())
    }
    val filters = storedFilters.withMarketDefaults()
    val filtersOpenState = rememberSaveable { mutableStateOf(false) }
    var filtersOpen by filtersOpenState
    val searchState = rememberSaveable { mutableStateOf("") }
    val search by searchState
    val searchExpandedState = rememberSaveable { mutableStateOf(false) }
    val searchExpanded by searchExpandedState
    val focusSearchOnOpenState = remember { mutableStateOf(false) }
    val focusSearchOnOpen by focusSearchOnOpenState
    val searchFocus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val marketListState = rememberSectionListState()

    // When the catalog list changes and no catalog matches the selected one, it jumps to the top
    // and switches to the first catalog, keeping the offer filter. An empty catalog list leaves
    // the selection unchanged.
    LaunchedEffect(catalogs) {
        if (catalogs.isNotEmpty() && catalogs.none { it.id == storedFilters.withMarketDefaults().catalogId }) {
            marketListState.requestScrollToItem(0)
            storedFilters = CatalogFilterSelection(catalogId = catalogs.first().id, offer = storedFilters.offer)
        }
    }

    // Keeps only listings from visible catalogs and removes variants without an offer. A listing
    // with three variants, one of them offered, stays with that one variant, and a listing with
    // none left is dropped.
    val marketListings = remember(listings, catalogIds) {
        listings
            .filter { it.entry.coin.catalogId in catalogIds }
            .map { listing -> listing.copy(entry = listing.entry.copy(variants = listing.entry.variants.filter { it.hasOffer })) }
            .filter { it.entry.variants.isNotEmpty() }
    }
    // Catalog entries of offered coins only, so the filter screen builds its choices from what the
    // market actually holds.
    val marketCatalogEntries = remember(marketListings) { marketListings.map { it.entry } }

    // Page size in rows. It goes back to one page whenever the user, filters, search or refresh
    // attempt changes, because these are the rememberSaveable keys.
    var visibleCount by rememberSaveable(currentUserId, filters, search, refreshAttempt) { mutableStateOf(MARKET_PAGE_SIZE) }

    // The filter screen replaces the whole market while open. The early return skips the search,
    // paging and list code until it closes.
    if (filtersOpen) {
        Scaffold(containerColor = MaterialTheme.colorScheme.surface) { innerPadding ->
            CatalogFilterScreen(
                catalog = marketCatalogEntries,
                filters = filters,
                onBack = { filtersOpen = false },
                onApply = { storedFilters = it.withMarketDefaults(); marketListState.requestScrollToItem(0); filtersOpen = false },
                modifier = Modifier.padding(innerPadding),
                marketEnabled = true,
                lockToSingleCatalog = true,
                catalogs = catalogs,
            )
        }
        // Applying filters goes through withMarketDefaults, the same as the initial read, and
        // scrolls to the top before the list content changes.
        return
    }

    // Callbacks for the search field, built on the state holders themselves rather than their
    // current values.
    val updateSearch = SearchChangedHandler(marketListState, searchState)
    val closeSearch = CloseSearchHandler(focusManager, searchExpandedState, focusSearchOnOpenState, marketListState, searchState)

    // Back closes the search only while the menu is shut, so the menu keeps its own back handling.
    BackHandler(enabled = searchExpanded && !menuOpen) {
        closeSearch()
    }

    // Expands filtered listings into rows. Listings are sorted by filters.order and their selected
    // variants by mint, then each variant gets one row per matching offer type. With filter All, a
    // variant offered for both sale and trade gives two rows; with Buy, it gives none unless it
    // matches Buy.
    val marketOffers = remember(marketListings, filters, search) {
        val queryTerms = searchTerms(search)
        val offerTypes = if (filters.offer == OfferFilter.All) marketOfferTypes else listOf(filters.offer)
        marketListings
            .filter { it.entry.coin.matchesSearch(queryTerms) && filters.matches(it.entry) }
            .sortedWith { first, second -> filters.order.compare(first.entry, second.entry) }
            .flatMap { listing ->
                filters.selectVariants(listing.entry)
                    .sortedWith { first, second -> compareValues(first.mint, second.mint) }
                    .flatMap { variant ->
                        offerTypes.filter { it.matchesOffer(variant) }.map { type -> MarketOfferListing(listing, type, variant) }
                    }
            }
    }

    // The page currently shown; visibleCount may exceed the total, and take then returns every
    // row.
    val visibleMarketOffers = remember(marketOffers, visibleCount) {
        marketOffers.take(visibleCount)
    }
    // Shows the next page once the list is scrolled close to the end of the offers shown so far.
    LaunchedEffect(marketListState, marketOffers, loading, loadFailed, refreshAttempt) {
        // The condition is re-evaluated on every layout. It is true only when idle, some rows are
        // shown but not all, the list has laid out exactly the current page, and the last visible
        // index is within five of its end. With 75 rows and 30 shown, seeing index 25 grows the
        // page to 60, and later to 75.
        snapshotFlow {
            val layoutInfo = marketListState.layoutInfo
            val loadedItemCount = minOf(visibleCount, marketOffers.size)
            !loading && !loadFailed && loadedItemCount > 0 && loadedItemCount < marketOffers.size &&
                layoutInfo.totalItemsCount == loadedItemCount &&
                (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) >= loadedItemCount - 5
        }.distinctUntilChanged().collect { shouldLoadNextPage ->
            if (shouldLoadNextPage) {
                // The layout-count check turns false while the list grows, and
                // distinctUntilChanged passes only changes. Each page therefore grows once before
                // the condition becomes true again.
                visibleCount = minOf(marketOffers.size, visibleCount + MARKET_PAGE_SIZE)
            }
        }
    }

    // Shared by the retry buttons and pull-to-refresh of every non-list pane.
    val refresh = RefreshHandler(marketListState, onRetry, refreshAttemptState, loadTimedOutState)

    // The top bar gets the same state holders, so it can open search or filters and start a
    // refresh itself.
    Scaffold(
        topBar = {
            MarketScreenTopBarContent(
                onOpenMenu = onOpenMenu,
                unreadMessageCount = unreadMessageCount,
                listState = marketListState,
                onRetry = onRetry,
                filters = filters,
                searchExpanded = searchExpandedState,
                focusManager = focusManager,
                filtersOpen = filtersOpenState,
                refreshAttempt = refreshAttemptState,
                loadTimedOut = loadTimedOutState,
                focusSearchOnOpen = focusSearchOnOpenState,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            // The search field appears only while search is expanded; searchFocus ties it to the
            // focus requester.
            if (searchExpanded) {
                CatalogSearch(
                    query = search,
                    onQueryChange = updateSearch,
                    onClose = closeSearch,
                    modifier = Modifier.focusRequester(searchFocus),
                )
                // The effect starts when the field enters composition with the flag set, and it is
                // cancelled if the flag clears first.
                if (focusSearchOnOpen) {
                    LaunchedEffect(Unit) { MarketScreenFocusSearchOnOpen(searchFocus, focusSearchOnOpenState) }
                }
            }
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // Order matters: a timed-out load shows the error pane before the spinner, loading
                // hides any earlier failure, and the empty message appears only after a successful
                // load.
                when {
                    // Timeout and failure show the same retry pane, so the user can tap retry or
                    // pull down.
                    loading && loadTimedOut -> MarketRetryPane(onRefresh = refresh) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            Text(
                                stringResource(Res.string.loading_error),
                                style = MaterialTheme.typography.titleMedium,
                                textAlign = TextAlign.Center,
                            )
                            Button(onClick = refresh) {
                                Text(stringResource(Res.string.retry_action))
                            }
                        }
                    }
                    loading -> Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        CircularProgressIndicator()
                        Text(stringResource(Res.string.loading_market))
                    }
                    loadFailed -> MarketRetryPane(onRefresh = refresh) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            Text(
                                stringResource(Res.string.loading_error),
                                style = MaterialTheme.typography.titleMedium,
                                textAlign = TextAlign.Center,
                            )
                            Button(onClick = refresh) {
                                Text(stringResource(Res.string.retry_action))
                            }
                        }
                    }
                    // The empty message also sits in a retry pane, so a pull can reload an empty
                    // market.
                    marketOffers.isEmpty() -> MarketRetryPane(onRefresh = refresh) {
                        Text(
                            stringResource(Res.string.no_data),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                        )
                    }
                    else -> LazyColumn(Modifier.fillMaxSize(), state = marketListState) {
                        // Row keys come from each offer, so rows keep their identity when a page
                        // is appended or the list is reordered.
                        items(
                            count = visibleMarketOffers.size,
                            key = { visibleMarketOffers[it].key },
                        ) { index ->
                            val offer = visibleMarketOffers[index]
                            // The offer type label is shown only when the filter is All; a
                            // single-type filter already tells the type.
                            MarketRow(
                                offer = offer,
                                ownCoin = offer.listing.owner.id == currentUserId,
                                showOfferType = filters.offer == OfferFilter.All,
                                onOpenCoin = { onOpenCoin(offer.listing) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The market page of the menu: the offers of every collector in the catalogs the user sees. */
@Composable
internal fun MarketContent(
    collectionSelected: Boolean,
    state: CoinsState,
    account: AccountState,
    community: CommunityState,
    communityController: CommunityController,
    collectionOwner: String,
    onOpenCoin: (String) -> Unit,
    onOpenMenu: () -> Unit,
    menuOpen: Boolean,
    notificationCount: Int,
) = MarketScreen(
    listings = community.market,
    catalogs = state.catalogs.filter { it.id in state.visibleCatalogIds },
    currentUserId = account.user?.id,
    loading = community.loading || !collectionSelected,
    loadFailed = community.loadFailed,
    onRetry = communityController::retry,
    // The user's own coins open in the collection, anyone else's in theirs.
    onOpenCoin = { listing ->
        if (listing.owner.id == collectionOwner) onOpenCoin(listing.entry.coin.id)
        else communityController.openCoin(listing.owner.id, listing.entry.coin.id)
    },
    onOpenMenu = onOpenMenu,
    menuOpen = menuOpen,
    unreadMessageCount = notificationCount,
)

/**
 * Does nothing when the query is unchanged, so repeated events cause no scroll. Otherwise it
 * scrolls to the top before setting the new query, so filtered results start at the first row.
 */
internal fun updateSearch(listState: LazyListState, search: MutableState<String>, query: String) {
    if (query == search.value) return
    listState.requestScrollToItem(0)
    search.value = query
}

/**
 * Clears focus, collapses search and drops any pending focus request. It then clears the query
 * through updateSearch, so the list scrolls to the top only if the query was not already empty.
 */
internal fun closeSearch(
    focusManager: FocusManager,
    searchExpanded: MutableState<Boolean>,
    focusSearchOnOpen: MutableState<Boolean>,
    listState: LazyListState,
    search: MutableState<String>,
) {
    focusManager.clearFocus()
    searchExpanded.value = false
    focusSearchOnOpen.value = false
    updateSearch(listState, search, "")
}

/**
 * Scrolls to the top, bumps refreshAttempt and clears the timeout, then calls onRetry. Bumping the
 * counter restarts the timeout, resets the page size and restarts paging, even if loading does not
 * change.
 */
internal fun refresh(
    listState: LazyListState,
    onRetry: () -> Unit,
    refreshAttempt: MutableState<Int>,
    loadTimedOut: MutableState<Boolean>,
) {
    listState.requestScrollToItem(0)
    refreshAttempt.value += 1
    loadTimedOut.value = false
    onRetry()
}

/**
 * isRefreshing is always false, so the pull indicator does not stay shown. The content is wrapped
 * in a lazy list so the pull gesture has scrollable content, even when the content is only one
 * message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MarketRetryPane(onRefresh: () -> Unit, content: @Composable () -> Unit) {
    PullToRefreshBox(isRefreshing = false, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize()) { item { content() } }
    }
}

/**
 * One clickable row: thumbnail, name up to two lines, metadata, quantity and optional type label
 * on the left, and the price on the right aligned to the first baseline. A divider follows each
 * row.
 */
@Composable
internal fun MarketRow(offer: MarketOfferListing, ownCoin: Boolean, showOfferType: Boolean, onOpenCoin: () -> Unit) {
    val coin = offer.listing.entry.coin
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onOpenCoin)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoinPhoto(coin, coin.catalogThumbnailReverse, Modifier.size(64.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                coin.name,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier.weight(1f).alignBy(FirstBaseline),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    MarketCoinMetadata(
                        label = denominationYearLabel(coin.denomination, coin.coinYear, coin.catalogId),
                        ownCoin = ownCoin,
                    )
                    MarketOfferQuantity(offer)
                    if (showOfferType) {
                        Text(stringResource(offer.type.marketLabel), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
                    }
                }
                MarketOfferPrice(offer, Modifier.alignByBaseline())
            }
        }
    }
    HorizontalDivider(Modifier.padding(horizontal = 20.dp))
}

/**
 * Adds the own-coin badge after the denomination and year as inline content when ownCoin is set.
 */
@Composable
private fun MarketCoinMetadata(label: String, ownCoin: Boolean) {
    val ownCoinLabel = stringResource(Res.string.market_own_coin)
    val ownCoinContent = "own-coin"
    val content = buildAnnotatedString {
        append(label)
        if (ownCoin) {
            // The non-breaking space keeps the badge on the same line as the end of the label.
            append('\u00A0')
            // The id must match the inlineContent map key below. The label is also the alternate
            // text for this span.
            appendInlineContent(ownCoinContent, ownCoinLabel)
        }
    }
    Text(
        text = content,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
        inlineContent = if (ownCoin) {
            // The placeholder is sized in sp so the badge scales with the font; the Surface fills
            // that space.
            mapOf(
                ownCoinContent to InlineTextContent(
                    placeholder = Placeholder(width = 32.sp, height = 18.sp, placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter),
                ) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        shape = RoundedCornerShape(6.dp),
                        color = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(ownCoinLabel, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                },
            )
        } else {
            emptyMap()
        },
    )
}

/**
 * Shows the quantity for the row's offer type, by mint. Rows built in MarketScreen never carry
 * All, and that branch returns without drawing anything.
 */
@Composable
private fun MarketOfferQuantity(offer: MarketOfferListing) {
    val variant = offer.variant
    val quantity = when (offer.type) {
        OfferFilter.Sale -> variant.saleQuantity
        OfferFilter.Trade -> variant.tradeQuantity
        OfferFilter.Buy -> variant.buyQuantity
        OfferFilter.All -> return
    }
    Text(
        stringResource(Res.string.quantity_by_mint, variant.mint, stringResource(Res.string.quantity_in_pieces, formatCount(quantity))),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
    )
}

/**
 * Sale shows the sale price. Buy shows "negotiable" if set, then a positive price, then the
 * no-data text. Trade and All show no price, so no Text is added.
 */
@Composable
private fun MarketOfferPrice(offer: MarketOfferListing, modifier: Modifier = Modifier) {
    val variant = offer.variant
    val priceLabel = when (offer.type) {
        OfferFilter.Sale -> stringResource(Res.string.offer_price_per_coin, formatPrice(variant.salePriceKopecks))
        OfferFilter.Buy -> when {
            variant.buyPriceNegotiable -> stringResource(Res.string.price_negotiable)
            variant.buyPriceKopecks > 0L -> stringResource(Res.string.offer_buy_price_per_coin, formatPrice(variant.buyPriceKopecks))
            else -> stringResource(Res.string.no_data)
        }
        OfferFilter.Trade,
        OfferFilter.All -> null
    }
    priceLabel?.let { price ->
        // Text after the first line break is the price unit and gets a smaller style.
        val unitStart = price.indexOf('\n') + 1
        val priceStyle = MaterialTheme.typography.titleLarge.copy(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 22.sp,
        )
        val unitStyle = SpanStyle(
            fontWeight = FontWeight.Normal,
            fontSize = MaterialTheme.typography.titleMedium.fontSize,
        )
        // The price is right-aligned and at most 144dp wide, so long labels wrap instead of
        // squeezing the left column.
        Text(
            text = buildAnnotatedString {
                append(price)
                if (unitStart > 0) {
                    addStyle(unitStyle, unitStart, price.length)
                }
            },
            color = MaterialTheme.colorScheme.primary,
            style = priceStyle,
            textAlign = TextAlign.End,
            modifier = modifier.widthIn(max = 144.dp),
        )
    }
}
