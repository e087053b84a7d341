/*
 * Narrows the shared coin state to one catalog and hands it to the series screen, turning the
 * screen's callbacks into controller calls. When a series is saved or deleted, the active
 * catalog's series filter is updated to match the new or removed name before the screen's
 * completion callback runs.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.cleanSeriesName

/**
 * Series manager UI wired to catalog state and CRUD callbacks. Editing or adding a coin closes the
 * plan editor and marks the coin as opened from here.
 */
@Composable
internal fun SeriesManager(
    model: CoinsController,
    state: CoinsState,
    catalogId: String,
    onEditingCoinChange: (Boolean) -> Unit,
    onPlanEditorOpenChange: (Boolean) -> Unit,
    catalogFilters: CatalogFilterSelection,
    onCatalogFiltersChange: (CatalogFilterSelection) -> Unit,
    onClose: () -> Unit,
) {
    // Series and coins are both filtered by catalogId, and the catalog name is an empty string
    // when no catalog matches.
    CatalogSeriesScreen(
        series = state.series.filter { it.catalogId == catalogId },
        catalog = state.catalog.filter { it.coin.catalogId == catalogId },
        catalogName = state.catalogs.firstOrNull { it.id == catalogId }?.name ?: "",
        onEditCoin = { coinId: String ->
            onEditingCoinChange(true)
            onPlanEditorOpenChange(false)
            model.openCoin(coinId)
            model.editCatalogCoin()
        },
        onDeleteCoin = model::deleteCatalogCoin,
        onAddCoin = { series: CatalogSeries ->
            onEditingCoinChange(true)
            onPlanEditorOpenChange(false)
            model.addCatalogCoin(series.id)
        },
        busy = state.adminBusy,
        error = state.adminError,
        onBack = onClose,
        onClearError = model::clearAdminError,
        onSave = { seriesId: String?, name: String, onSaved: () -> Unit ->
            val oldName = state.series.firstOrNull { it.id == seriesId }?.name
            model.saveSeries(catalogId, seriesId, name) {
                // The filter changes only for the active catalog, and only when the renamed series
                // was selected. A new series has a null id, so it has no old name and is skipped.
                if (
                    catalogId == state.activeCatalogId &&
                    oldName != null &&
                    catalogFilters.series.contains(oldName)
                ) {
                    // Example: with selection ["A","B"] and "A" renamed, the result is ["B"] plus
                    // cleanSeriesName of the new name.
                    onCatalogFiltersChange(catalogFilters.copy(
                        series = (catalogFilters.series - oldName) + cleanSeriesName(name),
                    ))
                }
                // onSaved runs after any filter update.
                onSaved()
            }
        },
        onDelete = { seriesId: String, onDeleted: () -> Unit ->
            val oldName = state.series.firstOrNull { it.id == seriesId }?.name
            model.deleteSeries(seriesId) {
                // No contains check is needed here, because subtracting a name that is not
                // selected leaves the selection unchanged.
                if (catalogId == state.activeCatalogId && oldName != null) {
                    onCatalogFiltersChange(catalogFilters.copy(
                        series = catalogFilters.series - oldName,
                    ))
                }
                onDeleted()
            }
        },
    )
}
