/*
 * Renders the main catalog area inside the scaffold padding, choosing one of four views from the
 * shared CoinsState and the active catalog. A spinner shows while loading or before a collection
 * is chosen. A load failure shows an error with a retry action built from the controller. With no
 * active catalog the user's library is listed; otherwise the active catalog's detail screen is
 * shown. The filter, tab, search, plan-year and panel states are owned by the caller and only
 * passed through, so their values outlive this function object.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.CoinReleasePlan
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.retry

/**
 * Everything arrives through the constructor, so an instance can go wherever a composable content
 * lambda taking padding is expected. The State and MutableState fields are read or written when
 * invoke runs, while plain fields such as activeCatalog stay fixed for the instance.
 */
internal class CoinsAppCatalogContent(
    private val collectionSelected: Boolean,
    private val model: CoinsController,
    private val activeCatalog: CoinCatalog?,
    private val libraryCatalogs: List<CoinCatalog>,
    private val libraryEntries: List<CatalogEntry>,
    private val librarySelectedIds: Set<String>,
    private val catalogFilters: MutableState<CatalogFilterSelection>,
    private val catalogTab: MutableState<CatalogTab>,
    private val catalogSearch: MutableState<String?>,
    private val catalogSelectionOpen: MutableState<Boolean>,
    private val onOpenMenu: () -> Unit,
    private val menuNotificationCount: Int,
    private val libraryInstalledIds: Set<String>,
    private val screens: SaveableStateHolder,
    private val collectionOwner: String,
    private val coinsState: State<CoinsState>,
    private val activeCatalogEntries: List<CatalogEntry>,
    private val canUseMarket: Boolean,
    private val activePlans: List<CoinReleasePlan>,
    private val planYear: MutableState<Int?>,
    private val allPlansOpen: MutableState<Boolean>,
    private val openCatalogCoin: (String) -> Unit,
    private val menuOpen: Boolean,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Padding is both applied and consumed, so nested screens do not add the same window
        // insets a second time.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .consumeWindowInsets(padding)
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            // Branch order matters: loading wins over failure, and failure wins over the library
            // view, so a failed load with no active catalog shows the error rather than an empty
            // library.
            when {
                // A missing collection selection is treated like loading, which keeps the spinner
                // up until one is chosen.
                coinsState.value.loading || !collectionSelected ->
                    CircularProgressIndicator()

                coinsState.value.loadFailed -> {
                    EmptyCatalog(
                        Res.string.load_error,
                        Res.string.retry,
                        CoinsAppLoadCatalogRef(model),
                    )
                }

                activeCatalog == null -> {
                    // Opening a catalog first resets filters, tab and search, so state from a
                    // previously viewed catalog does not carry over. Adding a catalog clears any
                    // admin error before the selection panel opens. Downloads are started with an
                    // empty completion callback.
                    MyCatalogsScreen(
                        catalogs = libraryCatalogs,
                        entries = libraryEntries,
                        selectedCatalogIds = librarySelectedIds,
                        onOpenCatalog = { id ->
                            catalogFilters.value = CatalogFilterSelection()
                            catalogTab.value = CatalogTab.Coins
                            catalogSearch.value = null
                            model.openCatalog(id)
                        },
                        onAddCatalog = {
                            model.clearAdminError()
                            catalogSelectionOpen.value = true
                        },
                        onOpenMenu = onOpenMenu,
                        menuNotificationCount = menuNotificationCount,
                        installedCatalogIds = libraryInstalledIds,
                        catalogDownload = coinsState.value.catalogDownload,
                        onDownloadCatalog = { id -> model.downloadCatalog(id) { } },
                        onCancelDownload = model::cancelCatalogDownload,
                        pausedDownloadIds = coinsState.value.pausedCatalogDownloads,
                        catalogDownloadIssues = coinsState.value.catalogDownloadIssues,
                        catalogUpdateIds = coinsState.value.catalogUpdateIds,
                    )
                }

                else -> {
                    // Saved screen state is kept apart per collection owner and catalog.
                    screens.SaveableStateProvider("catalog:$collectionOwner:${activeCatalog.id}") {
                        // Detail receives the MutableStates themselves rather than their values,
                        // so it can change the filters, tab and search that the library branch
                        // resets, as well as the plan year and panel flag.
                        CatalogDetailContent(
                            entries = activeCatalogEntries,
                            activeCatalog = activeCatalog,
                            model = model,
                            canManageCatalog = canUseMarket,
                            plans = activePlans,
                            planYear = planYear,
                            allPlansOpen = allPlansOpen,
                            activeFilters = catalogFilters,
                            selectedCatalogTab = catalogTab,
                            catalogSearchQuery = catalogSearch,
                            onOpenCoin = openCatalogCoin,
                            onOpenMenu = onOpenMenu,
                            menuOpen = menuOpen,
                            menuNotificationCount = menuNotificationCount,
                            coinsState = coinsState,
                        )
                    }
                }
            }
        }
    }
}
