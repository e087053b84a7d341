package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.Coin

@Composable
fun CatalogEditorContent(
    catalogEdit: CatalogEditRequest,
    closeCatalogEditor: () -> Unit,
    model: CoinsController,
    seriesCatalogId: MutableState<String>,
    editingSeriesCoin: MutableState<Boolean>,
    seriesOpen: MutableState<Boolean>,
    planYear: MutableState<Int?>,
    allPlansOpen: MutableState<Boolean>,
    screens: SaveableStateHolder,
    state: State<CoinsState>
) {
    val series = state.value.series
    val catalogs = state.value.catalogs
    val adminBusy = state.value.adminBusy
    val adminError = state.value.adminError
    // Kept across recompositions so the screen gets the same callback while model stays the same.
    val onCatalogPhoto = remember(model) { model::setCatalogPhoto }
    val onSeriesCatalogSelected = remember(model, seriesCatalogId, editingSeriesCoin, seriesOpen) {
        { catalogId: String ->
            seriesCatalogId.value = catalogId
            editingSeriesCoin.value = false
            model.clearAdminError()
            seriesOpen.value = true
        }
    }
    // catalogEdit is a key so the editor state removed below always belongs to the coin being
    // edited.
    val onCatalogCoinSaved = remember(model, planYear, allPlansOpen, screens, catalogEdit) {
        { coin: Coin, mints: Set<String> ->
            model.saveCatalogCoin(coin, mints) {
                // Saving leaves any plan view, so the catalog shows next instead of a stale plan
                // screen.
                planYear.value = null
                allPlansOpen.value = false
                // Saved state for the details screen and this coin's editor is dropped, so both
                // rebuild from the saved coin.
                screens.removeState("details")
                screens.removeState("catalog-editor-${catalogEdit.coin.id}")
            }
        }
    }
    CatalogEditorScreen(
        request = catalogEdit,
        series = series,
        catalogs = catalogs,
        isBusy = adminBusy,
        errorMessage = adminError,
        onBack = closeCatalogEditor,
        onSelectCatalogPhoto = onCatalogPhoto,
        onSeriesCatalogSelected = onSeriesCatalogSelected,
        onCoinSaved = onCatalogCoinSaved
    )
}
