package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.valdetec.app.data.PlannedCoinDraft

@Composable
fun PlanEditorContent(
    closePlanEditor: () -> Unit,
    seriesCatalogId: MutableState<String>,
    editingSeriesCoin: MutableState<Boolean>,
    model: CoinsController,
    seriesOpen: MutableState<Boolean>,
    state: State<CoinsState>,
    allPlansOpen: MutableState<Boolean>,
    planYear: MutableState<Int?>,
    screens: SaveableStateHolder
) {
    val series = state.value.series
    val catalogs = state.value.catalogs
    val adminBusy = state.value.adminBusy
    val adminError = state.value.adminError
    // Picking a catalog opens the series screen for a new series (not editing a coin), with any
    // earlier admin error cleared first.
    val onSeriesCatalogSelected = remember(model, seriesCatalogId, editingSeriesCoin, seriesOpen) {
        { catalogId: String ->
            seriesCatalogId.value = catalogId
            editingSeriesCoin.value = false
            model.clearAdminError()
            seriesOpen.value = true
        }
    }
    // The success block reads state.value when it runs, not when the callback was made, so a
    // series just added is found.
    val onPlannedCoinAdded = remember(model, closePlanEditor, screens, state, allPlansOpen, planYear) {
        { draft: PlannedCoinDraft ->
            model.addPlannedCoin(draft) {
                closePlanEditor()
                val plannedSeries = state.value.series.find { it.id == draft.seriesId }
                // If the draft's series is not in the list yet, this falls back to the same
                // catalog used as initialCatalogId.
                val catalogId = plannedSeries?.catalogId ?: "russia-modern"
                model.openCatalog(catalogId)
                allPlansOpen.value = false
                planYear.value = draft.year
                // Drops the saved UI state for that year's plan screen, so it starts fresh and
                // shows the new coin.
                screens.removeState("plan-${draft.year}")
            }
        }
    }
    PlannedCoinEditorScreen(
        series = series,
        catalogs = catalogs,
        initialCatalogId = "russia-modern",
        isBusy = adminBusy,
        errorMessage = adminError,
        onBack = closePlanEditor,
        onSeriesCatalogSelected = onSeriesCatalogSelected,
        onPlannedCoinAdded = onPlannedCoinAdded
    )
}
