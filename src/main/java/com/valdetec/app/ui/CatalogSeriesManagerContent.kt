package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.cleanSeriesName

/** Series manager UI wired to catalog state and CRUD callbacks. */
internal class CatalogSeriesManagerContent(
    private val editingSeriesCoin: MutableState<Boolean>,
    private val planEditorOpen: MutableState<Boolean>,
    private val model: CoinsController,
    private val closeSeriesManager: () -> Unit,
    private val state: State<CoinsState>,
    private val seriesCatalogId: MutableState<String>,
    private val catalogFilters: MutableState<CatalogFilterSelection>,
) {
    /**
     * The callbacks are remembered on the state holders and read .value when called, so they see
     * current state.
     */
    @Composable
    operator fun invoke() {
        CatalogSeriesScreen(
            series = state.value.series.filter { it.catalogId == seriesCatalogId.value },
            catalog = state.value.catalog.filter { it.coin.catalogId == seriesCatalogId.value },
            catalogName = state.value.catalogs.firstOrNull { it.id == seriesCatalogId.value }?.name ?: "",
            onSelectCoin = remember(editingSeriesCoin, planEditorOpen, model) {
                { coinId: String ->
                    editingSeriesCoin.value = true
                    planEditorOpen.value = false
                    model.openCoin(coinId)
                    // This follows openCoin, so it runs with coinId already opened.
                    model.editCatalogCoin()
                }
            },
            onEditCoin = remember(model) { model::editCatalogCoin },
            onAddCoin = remember(editingSeriesCoin, planEditorOpen, model) {
                { series: CatalogSeries ->
                    editingSeriesCoin.value = true
                    planEditorOpen.value = false
                    model.addCatalogCoin(series.id)
                }
            },
            adminBusy = state.value.adminBusy,
            adminError = state.value.adminError,
            onBack = closeSeriesManager,
            onCloseSeries = remember(model) { model::closeSeriesManager },
            onSaveSeries = remember(state, model, seriesCatalogId, catalogFilters) {
                { seriesId: String?, name: String, onSaved: () -> Unit ->
                    val oldName = state.value.series.firstOrNull { it.id == seriesId }?.name
                    // The old name is read before saving because the rename can replace it in
                    // state. The filter entry is swapped only when this catalog is the active one
                    // and the filter holds the old name, and the replacement goes through
                    // cleanSeriesName rather than the raw input.
                    model.saveSeries(seriesCatalogId.value, seriesId, name) {
                        if (
                            seriesCatalogId.value == state.value.activeCatalogId &&
                            oldName != null &&
                            catalogFilters.value.series.contains(oldName)
                        ) {
                            catalogFilters.value = catalogFilters.value.copy(
                                series = (catalogFilters.value.series - oldName) + cleanSeriesName(name),
                            )
                        }
                        // This runs inside the save callback, after any filter update.
                        onSaved()
                    }
                }
            },
            onDeleteSeries = remember(state, model, seriesCatalogId, catalogFilters) {
                { seriesId: String, onDeleted: () -> Unit ->
                    val oldName = state.value.series.firstOrNull { it.id == seriesId }?.name
                    // The name is captured first because the series is gone from state after
                    // deletion. Subtracting a name the filter lacks leaves the filter as it was.
                    model.deleteSeries(seriesId) {
                        if (seriesCatalogId.value == state.value.activeCatalogId && oldName != null) {
                            catalogFilters.value = catalogFilters.value.copy(
                                series = catalogFilters.value.series - oldName,
                            )
                        }
                        onDeleted()
                    }
                }
            },
        )
    }
}
