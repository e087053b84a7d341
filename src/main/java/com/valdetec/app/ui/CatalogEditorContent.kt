/*
 * Connects the catalog coin editor screen to the controller by passing it the series, catalogs,
 * busy flag and error from the given state, and turning its callbacks into controller calls. A
 * save goes through saveCatalogCoin. Only in its success block are the plan year and the
 * release-plans flag reset, and the saved details and editor state dropped.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.Coin

@Composable
internal fun CatalogEditor(
    request: CatalogEditRequest,
    model: CoinsController,
    state: CoinsState,
    onClose: () -> Unit,
    onOpenSeries: (String) -> Unit,
    onPlanYearChange: (Int?) -> Unit,
    onAllReleasePlansOpenChange: (Boolean) -> Unit,
    stateHolder: SaveableStateHolder,
) {
    val series = state.series
    val catalogs = state.catalogs
    val adminBusy = state.adminBusy
    val adminError = state.adminError
    // Clears any stored admin error before the series screen is opened.
    val onSeriesCatalogSelected = { catalogId: String ->
        model.clearAdminError()
        onOpenSeries(catalogId)
    }
    val onCatalogCoinSaved = { coin: Coin, mints: Set<String> ->
        model.saveCatalogCoin(coin, mints) {
            onPlanYearChange(null)
            onAllReleasePlansOpenChange(false)
            stateHolder.removeState("details")
            // The key includes the request's coin id, so only this coin's saved editor state is
            // dropped.
            stateHolder.removeState("catalog-editor-${request.coin.id}")
        }
    }
    CatalogEditorScreen(
        request = request,
        series = series,
        catalogs = catalogs,
        saving = adminBusy,
        error = adminError,
        onBack = onClose,
        onPhotoChange = model::setCatalogPhoto,
        onManageSeries = onSeriesCatalogSelected,
        onSave = onCatalogCoinSaved
    )
}
