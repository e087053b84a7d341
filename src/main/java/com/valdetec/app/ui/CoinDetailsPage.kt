package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.publicProfile

/**
 * Builds the details screen from the current state; market-only actions are null when canUseMarket
 * is false.
 */
@Composable
private fun CoinDetailsPage(
    entry: CatalogEntry,
    model: CoinsController,
    canUseMarket: Boolean,
    communityController: CommunityController,
    mainPage: MutableState<MainPage>,
    screens: SaveableStateHolder,
    collectionOwner: String,
    catalogFilters: MutableState<CatalogFilterSelection>,
    catalogTab: MutableState<CatalogTab>,
    catalogSearch: MutableState<String?>,
    state: State<CoinsState>,
    account: State<AccountState>
) {
    // An unmatched catalog id leaves catalog null, so the name falls back to an empty string.
    val catalog = state.value.catalogs.firstOrNull { it.id == entry.coin.catalogId }
    // Opening a series resets the catalog view before goBack runs: the saved state under
    // "catalog:<owner>:<catalogId>" is dropped, filters become only that series, the Coins tab is
    // chosen and search is cleared.
    CoinDetails(
        entry = entry,
        catalogName = catalog?.name.orEmpty(),
        isFavorite = entry.coin.id in state.value.favoriteCoinIds,
        isPendingFavorite = entry.coin.id in state.value.pendingFavorites,
        showFavoriteSaveError = entry.coin.id == state.value.favoriteSaveErrorCoinId,
        onToggleFavorite = model::setSelectedCoinFavorite,
        onBack = model::goBack,
        onEdit = model::edit,
        onEditTrade = if (canUseMarket) model::editTrade else null,
        onEditOffer = if (canUseMarket) model::editOffer else null,
        onOpenSeries = { seriesName ->
            communityController.closePages()
            model.openCatalog(entry.coin.catalogId)
            mainPage.value = MainPage.Catalog
            screens.removeState("catalog:$collectionOwner:${entry.coin.catalogId}")
            catalogFilters.value = CatalogFilterSelection(series = setOf(seriesName))
            catalogTab.value = CatalogTab.Coins
            catalogSearch.value = null
            model.goBack()
        },
        error = state.value.adminError,
        signedInUserName = account.value.user?.publicProfile(),
        canUseMarket = canUseMarket,
        onReportCoin = if (canUseMarket) {
            { communityController.openCoinReport(entry.coin.id) }
        } else {
            // Reporting is offered only with market access.
            null
        }
    )
}
