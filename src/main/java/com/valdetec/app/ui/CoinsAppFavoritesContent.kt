package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class CoinsAppFavoritesContent(
    private val collectionSelected: Boolean,
    private val model: CoinsController,
    private val canUseMarket: Boolean,
    private val communityController: CommunityController,
    private val openCatalogCoin: (String) -> Unit,
    private val mainPage: MutableState<MainPage>,
    private val onOpenMenu: () -> Unit,
    private val menuNotificationCount: Int,
    private val state: State<CoinsState>,
    private val community: State<CommunityState>
) {
    @Composable
    operator fun invoke() {
        // Only catalogs whose id is in visibleCatalogIds are shown. Unlike favoriteCoins, this
        // list is rebuilt on every composition.
        val visibleCollections = state.value.catalogs.filter {
            state.value.visibleCatalogIds.contains(it.id)
        }
        // Recomputed only when the catalog or the favorite ids change
        val favoriteCoins = remember(
            state.value.catalog,
            state.value.favoriteCoinIds
        ) {
            // Keeps catalog order, and favorite ids with no catalog entry are dropped.
            state.value.catalog.filter { it.coin.id in state.value.favoriteCoinIds }
        }
        // Loading stays true until a collection is selected. onBack switches mainPage to
        // Catalog and keeps the same callback while mainPage is unchanged. The cast throws if the
        // controller lacks CommunityActions.
        FavoritesScreen(
            entries = favoriteCoins,
            catalogs = visibleCollections,
            loading = state.value.loading || !collectionSelected,
            loadFailed = state.value.loadFailed,
            signedIn = canUseMarket,
            community = community.value,
            controller = communityController as CommunityActions,
            onRetry = remember(model) { CoinsAppLoadCatalogRef(model) },
            onOpenCoin = openCatalogCoin,
            onBack = remember(mainPage) { { mainPage.value = MainPage.Catalog } },
            onOpenMenu = onOpenMenu,
            unreadCount = menuNotificationCount
        )
    }
}
