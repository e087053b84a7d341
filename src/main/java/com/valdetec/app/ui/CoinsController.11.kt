package com.valdetec.app.ui

import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.DuplicateSeriesException
import com.valdetec.app.data.ReleasePlanStore
import com.valdetec.app.data.StoreAccessDeniedException
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.admin_access_required
import com.valdetec.app.resources.series_duplicate
import com.valdetec.app.resources.series_save_error
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val repository: CollectionStore,
    private val plansRepository: ReleasePlanStore,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
) {
    private val catalogUpdates = Mutex()
    private val mutableState = MutableStateFlow(CoinsState())
    val state: StateFlow<CoinsState> = mutableState

    private fun runSeriesChange(
        onSaved: () -> Unit,
        operation: suspend (ownerId: String) -> Unit,
    ) {
        val current = state.value
        // Without an owner nothing is launched and isSavingSeries stays unchanged.
        val ownerId = current.collectionOwner ?: return
        if (!current.canStartOperation) return
        // Clears any earlier error before the work starts. Both the success and failure paths set
        // isSavingSeries back to false.
        mutableState.update { it.copy(isSavingSeries = true, errorMessage = null) }

        // Serialize with every other catalog mutation, run the operation, then reload
        // the series list, the catalog and the release plans before releasing the lock.
        scope.launch {
            catalogUpdates.withLock {
                try {
                    operation(ownerId)
                    val series = repository.loadSeries()
                    val catalog = repository.load(ownerId)
                    val plans = plansRepository.load()
                    // Release plans are written for whoever is shown now, not only for ownerId.
                    mutableState.update { it.copy(releasePlans = plans) }
                    updateCollection(ownerId) { current ->
                        val edit = current.catalogEdit
                        // Looks up the edited coin's series in the list from before the reload, by
                        // catalog id and name.
                        val original = current.series.firstOrNull {
                            it.catalogId == edit?.coin?.catalogId &&
                                it.name == edit?.coin?.series
                        }
                        // Matched by id in the reloaded list, so a series renamed by the operation
                        // yields its new name.
                        val renamed = series.firstOrNull { it.id == original?.id }
                        // Keep the selection only if the reloaded catalog still holds the coin
                        val selection = current.selectedCoinId?.takeIf { selectedId ->
                            catalog.any { it.coin.id == selectedId }
                        }
                        // Drop an edit whose coin is gone; follow a renamed series otherwise
                        val carriedEdit =
                            if (edit?.originalId != null &&
                                catalog.none { it.coin.id == edit.originalId }
                            ) {
                                null
                            } else if (edit != null && renamed != null) {
                                edit.copy(coin = edit.coin.copy(series = renamed.name))
                            } else {
                                edit
                            }
                        current.copy(
                            catalog = catalog,
                            series = series,
                            selectedCoinId = selection,
                            catalogEdit = carriedEdit,
                            isSavingSeries = false,
                        )
                    }
                    // onSaved runs only if the same owner is still selected after the reload.
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (e: CancellationException) {
                    // Rethrown so cancelling the scope is not logged or shown as a save error.
                    throw e
                } catch (e: Exception) {
                    logError("Could not update catalog series", e)
                    // Known store failures get their own message, and any other exception gets the
                    // generic save error.
                    val key = when (e) {
                        is StoreAccessDeniedException -> Res.string.admin_access_required
                        is DuplicateSeriesException -> Res.string.series_duplicate
                        else -> Res.string.series_save_error
                    }
                    updateCollection(ownerId) { current ->
                        current.copy(isSavingSeries = false, errorMessage = key)
                    }
                }
            }
        }
    }

}
