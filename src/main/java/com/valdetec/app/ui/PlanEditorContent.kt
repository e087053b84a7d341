/*
 * Connects the planned-coin editor screen to the controller, starting it on the given catalog. A
 * saved draft goes to addPlannedCoin. On success the editor closes, the catalog that owns the
 * draft's series opens, and the plan for the draft's year is shown with its saved editor state
 * dropped.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.valdetec.app.data.PlannedCoinDraft

@Composable
internal fun PlanEditor(
    model: CoinsController,
    state: CoinsState,
    catalogId: String,
    onClose: () -> Unit,
    onOpenSeries: (String) -> Unit,
    onAllReleasePlansOpenChange: (Boolean) -> Unit,
    onOpenPlan: (Int) -> Unit,
    stateHolder: SaveableStateHolder,
) {
    val series = state.series
    val catalogs = state.catalogs
    val adminBusy = state.adminBusy
    val adminError = state.adminError
    val onSeriesCatalogSelected = { catalogId: String ->
        model.clearAdminError()
        onOpenSeries(catalogId)
    }
    // The success block reads the model's state when it runs, not when the callback was made, so a
    // series just added is found.
    val onPlannedCoinAdded = { draft: PlannedCoinDraft ->
        model.addPlannedCoin(draft) {
            onClose()
            val plannedSeries = model.state.value.series.find { it.id == draft.seriesId }
            // If the draft's series id is not in the current series list, the editor's starting
            // catalogId is opened instead.
            val plannedCatalogId = plannedSeries?.catalogId ?: catalogId
            model.openCatalog(plannedCatalogId)
            onAllReleasePlansOpenChange(false)
            onOpenPlan(draft.year)
            // Removing the per-year key means the next plan editor for that year starts without
            // the old saved state.
            stateHolder.removeState("plan-${draft.year}")
        }
    }
    PlannedCoinEditorScreen(
        series = series,
        catalogs = catalogs,
        initialCatalogId = catalogId,
        busy = adminBusy,
        error = adminError,
        onBack = onClose,
        onManageSeries = onSeriesCatalogSelected,
        onSave = onPlannedCoinAdded
    )
}
