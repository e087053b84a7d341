package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.CoinReleasePlan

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
