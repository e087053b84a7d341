/*
 * Builds the coin details screen by mapping controller state and account data onto CoinDetails and
 * wiring its callbacks to CoinsController and CommunityController. Market actions (trade, offer,
 * report) are passed as null when canUseMarket is false. Opening a series closes community pages,
 * opens the coin's catalog, clears its saved state, applies a series-only filter on the Coins tab
 * with no search, then calls goBack.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.publicProfile

@Composable
internal fun CoinDetailsContent(
    entry: CatalogEntry,
    model: CoinsController,
    state: CoinsState,
    account: AccountState,
    canUseMarket: Boolean,
    communityController: CommunityController,
    collectionOwner: String,
    onMainPageChange: (MainPage) -> Unit,
    onCatalogFiltersChange: (CatalogFilterSelection) -> Unit,
    onCatalogTabChange: (CatalogTab) -> Unit,
    onCatalogSearchChange: (String?) -> Unit,
    stateHolder: SaveableStateHolder,
) {
    // Looks up the coin's catalog by id; if none matches, catalogName falls back to an empty
    // string through orEmpty.
    val catalog = state.catalogs.firstOrNull { it.id == entry.coin.catalogId }
    // The favorite, pending and error flags each come from checking this coin's id against the
    // state's sets or error id. The saveable state is removed under the key made from owner and
    // catalog id before the filter, tab and search are set.
    CoinDetails(
        entry = entry,
        catalogName = catalog?.name.orEmpty(),
        isFavorite = entry.coin.id in state.favoriteCoinIds,
        isPendingFavorite = entry.coin.id in state.pendingFavorites,
        showFavoriteSaveError = entry.coin.id == state.favoriteSaveErrorCoinId,
        onToggleFavorite = model::setSelectedCoinFavorite,
        onBack = model::goBack,
        onEdit = model::edit,
        onEditTrade = if (canUseMarket) model::editTrade else null,
        onEditOffer = if (canUseMarket) model::editOffer else null,
        onOpenSeries = { seriesName ->
            communityController.closePages()
            model.openCatalog(entry.coin.catalogId)
            onMainPageChange(MainPage.Catalog)
            stateHolder.removeState("catalog:$collectionOwner:${entry.coin.catalogId}")
            onCatalogFiltersChange(CatalogFilterSelection(series = setOf(seriesName)))
            onCatalogTabChange(CatalogTab.Coins)
            onCatalogSearchChange(null)
            model.goBack()
        },
        error = state.adminError,
        signedInUserName = account.user?.publicProfile(),
        canUseMarket = canUseMarket,
        onReportCoin = if (canUseMarket) {
            { communityController.openCoinReport(entry.coin.id) }
        } else {
            null
        }
    )
}
