package com.valdetec.app.ui

import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.ReleasePlanStore
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalogs_delete_error
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val repository: CollectionStore,
    private val catalogsRepository: CatalogStore,
    private val plansRepository: ReleasePlanStore,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit
) {
    private val catalogUpdates = Mutex()
    private val mutableState = MutableStateFlow(CoinsState())
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()

    // Removes a catalog for the current owner, reloads the dependent data and reports failures.
    fun deleteCatalog(id: String, onDeleted: () -> Unit) {
        // With no owner or no room to start an operation, nothing runs and onDeleted is never
        // called.
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation) return
        mutableState.update {
            it.copy(
                catalogsError = null,
                isLoading = true
            )
        }
        scope.launch {
            // The mutex queues overlapping catalog updates so one request's reloads cannot
            // interleave with another's delete.
            catalogUpdates.withLock {
                try {
                    catalogsRepository.delete(ownerId, id)
                    // All reloads finish before one state update, so the state never mixes fresh
                    // and stale data; any failure here applies none of them.
                    val collections = catalogsRepository.load()
                    val entries = repository.load(ownerId)
                    val series = repository.loadSeries()
                    val favorites = repository.loadFavoriteCoinIds(ownerId)
                    val catalogSelection = catalogsRepository.selected(ownerId)
                    val plans = plansRepository.load()
                    updateCollection(ownerId) {
                        // The deleted catalog can no longer be active, and a selected coin must still exist.
                        val nextActive = it.activeCatalogId.takeUnless { active -> active == null || active == id }
                        val nextSelected = it.selectedCoinId?.takeIf { selected -> entries.any { entry -> entry.coin.id == selected } }
                        it.copy(
                            entries = entries,
                            collections = collections,
                            selectedCatalogIds = catalogSelection,
                            activeCatalogId = nextActive,
                            series = series,
                            favoriteCoinIds = favorites,
                            releasePlans = plans,
                            isLoading = false,
                            selectedCoinId = nextSelected
                        )
                    }
                    // The owner may have changed while this coroutine was suspended, so the
                    // callback runs only if it is still the same owner.
                    if (state.value.collectionOwner == ownerId) {
                        onDeleted()
                    }
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so that cancelling the scope stops the work instead
                    // of being logged and shown as a failed delete.
                    throw error
                } catch (error: Exception) {
                    logError("Could not delete catalog", error)
                    updateCollection(ownerId) {
                        it.copy(
                            isLoading = false,
                            catalogsError = Res.string.catalogs_delete_error
                        )
                    }
                }
            }
        }
    }
}
