/*
 * Shows a favorites screen with two tabs: favorite coins, narrowed to one chosen catalog, and
 * favorite users drawn from the community state. One search query, held across configuration
 * changes, filters both tabs; a coin must match the query in its description or other fields, and
 * a user must match it through the profile's own matcher. Signing out forces the coins tab and
 * disables the users tab. Changing the query, the catalog or closing search scrolls the affected
 * lists back to the top so results are not shown from a stale offset.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.catalogDefaultOrder
import com.valdetec.app.data.matchesSearch
import com.valdetec.app.data.searchTerms
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog_empty
import com.valdetec.app.resources.coins
import com.valdetec.app.resources.favorite_users_empty
import com.valdetec.app.resources.favorites
import com.valdetec.app.resources.favorites_empty
import com.valdetec.app.resources.find_user
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.retry
import com.valdetec.app.resources.search
import com.valdetec.app.resources.users
import com.valdetec.app.resources.users_empty

import org.jetbrains.compose.resources.stringResource

/**
 * Whether a top bar with a menu or one with a back button is shown depends only on whether
 * onOpenMenu is supplied; both bars open the same search.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesScreen(
    entries: List<CatalogEntry>,
    catalogs: List<CoinCatalog>,
    loading: Boolean,
    loadFailed: Boolean,
    signedIn: Boolean,
    community: CommunityState,
    controller: CommunityActions,
    onRetry: () -> Unit,
    onOpenCoin: (String) -> Unit,
    onBack: () -> Unit,
    onOpenMenu: (() -> Unit)? = null,
    unreadCount: Int = 0
) {
    var selectedTab by rememberSectionTab(0)
    // The tab actually shown is forced to coins while signed out, even before the effect below
    // resets the stored selection, so the users tab is never drawn for a frame after sign-out.
    val localTab = if (signedIn) selectedTab else 0
    // Resetting the stored tab means a later sign-in starts on coins rather than reopening the
    // users tab.
    LaunchedEffect(signedIn) { if (!signedIn) selectedTab = 0 }
    var query by rememberSaveable { mutableStateOf("") }
    var searchExpanded by rememberSaveable { mutableStateOf(false) }
    val searchFocus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Starts on a fixed catalog id; the effect below replaces it whenever the loaded catalogs do
    // not contain it.
    var activeCatalogId by rememberSaveable { mutableStateOf<String?>("russia-modern") }
    val knownCatalogIds = remember(catalogs) { catalogs.map(CoinCatalog::id).toSet() }
    // For example, with catalogs [a, b] and the default id absent, the selection becomes a; with
    // no catalogs it becomes null.
    LaunchedEffect(catalogs) {
        if (catalogs.none { it.id == activeCatalogId }) {
            activeCatalogId = catalogs.firstOrNull()?.id
        }
    }
    val terms = remember(query) { searchTerms(query) }
    // Recomputed only when the entries, query, selected catalog or set of known catalogs change.
    val collectionItems = remember(entries, query, activeCatalogId, knownCatalogIds) {
        entries
            .filter {
                // An entry passes only if its catalog is both known and selected, so with no
                // catalogs loaded nothing passes.
                it.coin.catalogId in knownCatalogIds &&
                    it.coin.catalogId == activeCatalogId &&
                    it.coin.matchesSearch(terms, includeDescription = true)
            }
            .sortedWith(catalogDefaultOrder)
    }
    // Not remembered, so it is rebuilt on each recomposition; favorite ids without a loaded
    // profile are dropped, and names are compared in lower case so sorting ignores letter case.
    val favoriteUsers = community.favoriteUserIds
        .mapNotNull(community.profiles::get)
        .filter { it.matchesSearch(terms) }
        .sortedBy { it.name.lowercase() }
    val collectionListState = rememberSectionListState()
    val favoriteUsersListState = rememberSectionListState()
    // Clears the query as well as hiding the bar, so closing search restores the unfiltered lists
    // for both tabs.
    fun closeSearch() {
        searchExpanded = false
        query = ""
        focusManager.clearFocus()
        collectionListState.requestScrollToItem(0)
        favoriteUsersListState.requestScrollToItem(0)
    }
    // While search is open, back closes the search instead of leaving the screen.
    BackHandler(enabled = searchExpanded) { closeSearch() }
    // Swipe-back is only attached when the screen has a back button instead of a menu, and is off
    // while a community action is busy.
    Scaffold(
        modifier = if (onOpenMenu == null) Modifier.swipeBack(enabled = !community.busy, onBack = onBack) else Modifier,
        topBar = {
            if (onOpenMenu != null) {
                MainPageTopBar(
                    title = Res.string.favorites,
                    onOpenMenu = onOpenMenu,
                    unreadCount = unreadCount,
                    enabled = !community.busy,
                    actions = {
                        IconButton(onClick = { searchExpanded = true }) {
                            Icon(Icons.Default.Search, contentDescription = stringResource(Res.string.search))
                        }
                    }
                )
            } else {
                CoinTopBar(
                    title = stringResource(Res.string.favorites),
                    onBack = onBack,
                    enabled = !community.busy,
                    actions = {
                        IconButton(onClick = { searchExpanded = true }) {
                            Icon(Icons.Default.Search, contentDescription = stringResource(Res.string.search))
                        }
                    }
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            PrimaryTabRow(selectedTabIndex = localTab) {
                Tab(
                    selected = localTab == 0,
                    onClick = { selectedTab = 0 },
                    text = { Text(stringResource(Res.string.coins)) }
                )
                // The users tab cannot be picked while signed out.
                Tab(
                    selected = localTab == 1,
                    onClick = { selectedTab = 1 },
                    enabled = signedIn,
                    text = { Text(stringResource(Res.string.users)) }
                )
            }
            if (localTab == 0) {
                Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp)) {
                    // Picking a catalog is blocked until catalogs have loaded without error; a new
                    // pick scrolls the coin list to the top.
                    CatalogChoice(
                        catalogs = catalogs,
                        selectedId = activeCatalogId,
                        enabled = !loading && !loadFailed && catalogs.isNotEmpty(),
                        onSelect = {
                            activeCatalogId = it
                            collectionListState.requestScrollToItem(0)
                        }
                    )
                }
            }
            if (searchExpanded) {
                // The hint follows the visible tab, while the query itself is shared by both tabs.
                CatalogSearch(
                    query = query,
                    onQueryChange = {
                        query = it
                        collectionListState.requestScrollToItem(0)
                        favoriteUsersListState.requestScrollToItem(0)
                    },
                    onClose = ::closeSearch,
                    modifier = Modifier.focusRequester(searchFocus),
                    hint = if (localTab == 0) Res.string.search else Res.string.find_user
                )
                // Keyed on Unit but inside the if, so it runs each time the search bar enters
                // composition and focuses it on opening.
                LaunchedEffect(Unit) { searchFocus.requestFocus() }
            }
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Branch order matters: the first four cases cover the coins tab, so the community
                // cases are reached only on the users tab.
                when {
                    localTab == 0 && loading -> CircularProgressIndicator()
                    localTab == 0 && loadFailed -> EmptyCatalog(Res.string.load_error, Res.string.retry, onRetry)
                    // A blank query means the catalog simply has no favorites; otherwise the
                    // search found nothing.
                    localTab == 0 && collectionItems.isEmpty() -> EmptyCatalog(
                        if (query.isBlank()) Res.string.favorites_empty else Res.string.catalog_empty
                    )
                    localTab == 0 -> LazyColumn(modifier = Modifier.fillMaxSize(), state = collectionListState) {
                        // Coin ids serve as keys, so they must be unique within the filtered list.
                        items(collectionItems, key = { it.coin.id }) { entry ->
                            CatalogRow(entry, true, onOpen = { onOpenCoin(entry.coin.id) })
                        }
                    }
                    // Community loading and load failure take precedence over the user list, and
                    // retry goes to the community controller rather than onRetry.
                    community.loading -> CircularProgressIndicator()
                    community.loadFailed -> EmptyCatalog(
                        Res.string.load_error,
                        Res.string.retry,
                        controller::retry
                    )
                    else -> Column(Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
                        AccountError(community.error)
                        // The empty message is placed above the list, and the empty list is still
                        // composed beneath it.
                        if (favoriteUsers.isEmpty()) {
                            Text(
                                stringResource(
                                    if (query.isBlank()) Res.string.favorite_users_empty else Res.string.users_empty
                                ),
                                Modifier.padding(vertical = 20.dp)
                            )
                        }
                        // Keyed by user id; the list state is reset to the top when the query
                        // changes or search closes.
                        LazyColumn(state = favoriteUsersListState) {
                            items(favoriteUsers, key = { it.id }) { user ->
                                UserRow(user, controller)
                            }
                        }
                    }
                }
            }
        }
    }
}
