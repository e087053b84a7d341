package com.valdetec.app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.CoinReleasePlan

/** The catalog page: the library when no catalog is open, otherwise the open catalog. */
@Composable
internal fun CatalogContent(
    contentPadding: PaddingValues,
    collectionSelected: Boolean,
    model: CoinsController,
    state: CoinsState,
    activeCatalog: CoinCatalog?,
    libraryCatalogs: List<CoinCatalog>,
    libraryEntries: List<CatalogEntry>,
    librarySelectedIds: Set<String>,
    libraryInstalledIds: Set<String>,
    catalogFilters: CatalogFilterSelection,
    onCatalogFiltersChange: (CatalogFilterSelection) -> Unit,
    selectedCatalogTab: CatalogTab,
    onCatalogTabChange: (CatalogTab) -> Unit,
    catalogSearch: String?,
    onCatalogSearchChange: (String?) -> Unit,
    onOpenCatalogSelection: () -> Unit,
    onOpenMenu: () -> Unit,
    menuOpen: Boolean,
    notificationCount: Int,
    stateHolder: SaveableStateHolder,
    collectionOwner: String,
    entries: List<CatalogEntry>,
    canOpenMarket: Boolean,
    releasePlans: List<CoinReleasePlan>,
    onOpenPlan: (Int) -> Unit,
    onOpenAllPlans: () -> Unit,
    onOpenCoin: (String) -> Unit,
) {
    CoinsAppCatalogContent(
        collectionSelected,
        model,
        activeCatalog,
        libraryCatalogs,
        libraryEntries,
        librarySelectedIds,
        CallbackState(catalogFilters, onCatalogFiltersChange),
        CallbackState(selectedCatalogTab, onCatalogTabChange),
        CallbackState(catalogSearch, onCatalogSearchChange),
        CallbackState(false) { if (it) onOpenCatalogSelection() },
        onOpenMenu,
        notificationCount,
        libraryInstalledIds,
        stateHolder,
        collectionOwner,
        rememberUpdatedState(state),
        entries,
        canOpenMarket,
        releasePlans,
        CallbackState(null) { year: Int? -> year?.let(onOpenPlan) },
        CallbackState(false) { if (it) onOpenAllPlans() },
        onOpenCoin,
        menuOpen,
    )(contentPadding)
}

/** An open catalog with its shared filters, tab and search, and its release plans. */
@Composable
internal fun CatalogDetailContent(
    entries: List<CatalogEntry>,
    activeCatalog: CoinCatalog,
    model: CoinsController,
    canManageCatalog: Boolean,
    plans: List<CoinReleasePlan>,
    planYear: MutableState<Int?>,
    allPlansOpen: MutableState<Boolean>,
    activeFilters: MutableState<CatalogFilterSelection>,
    selectedCatalogTab: MutableState<CatalogTab>,
    catalogSearchQuery: MutableState<String?>,
    onOpenCoin: (String) -> Unit,
    onOpenMenu: () -> Unit,
    menuOpen: Boolean,
    menuNotificationCount: Int,
    coinsState: State<CoinsState>,
) {
    CatalogScreen(
        catalog = entries,
        catalogTitle = activeCatalog.name,
        onBackToCatalogs = { model.openCatalog(null) },
        marketEnabled = canManageCatalog,
        planYears = plans.map { it.year }.sortedDescending(),
        onOpenPlan = { planYear.value = it },
        onOpenAllPlans = { allPlansOpen.value = true },
        filters = activeFilters.value,
        onFiltersChange = { activeFilters.value = it },
        tab = selectedCatalogTab.value,
        onTabChange = { selectedCatalogTab.value = it },
        search = catalogSearchQuery.value,
        onSearchChange = { catalogSearchQuery.value = it },
        openCoin = onOpenCoin,
        onAddCoin = model::addFromCatalog,
        coinActionsEnabled = coinsState.value.canChangeQuantities,
        pendingCatalogAdds = coinsState.value.pendingCatalogAdds,
        onOpenMenu = onOpenMenu,
        menuOpen = menuOpen,
        unreadMessageCount = menuNotificationCount,
    )
}
