package com.valdetec.app.ui

import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalogs_save_error
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val repository: CollectionStore,
    private val catalogsRepository: CatalogStore,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
) {
    private val mutableState = MutableStateFlow(CoinsState())
    val state: StateFlow<CoinsState> = mutableState
    private val catalogUpdates = Mutex()

    // Saves the selected catalogs for the current collection owner under the catalog mutex,
    // then reloads the owner's catalog and favorites; failures are reported through the state.
    fun saveCatalogSelection(
        ids: Set<String>,
        onSaved: () -> Unit,
    ) {
        // With no owner, nothing is saved and onSaved never runs.
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation) return
        mutableState.update { it.copy(isSavingCatalogs = true, error = null) }
        scope.launch {
            // The mutex serializes saves so one save's select and reload never interleave with
            // another's.
            catalogUpdates.withLock {
                try {
                    catalogsRepository.select(ownerId, ids)
                    val favorites = repository.loadFavoriteCoinIds(ownerId)
                    val catalog = repository.load(ownerId)
                    updateCollection(ownerId) {
                        it.copy(
                            catalogs = catalog,
                            selectedCatalogIds = ids,
                            activeCatalogId = it.activeCatalogId?.takeIf { id -> id in ids },
                            favoriteCoinIds = favorites,
                            isSavingCatalogs = false,
                        )
                    }
                    // The owner may change while the save runs; onSaved runs only if the same
                    // owner is still current.
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (cancellation: CancellationException) {
                    // CancellationException is itself an Exception, so it must be rethrown before
                    // the general catch, or a cancelled save would be logged and shown as a save
                    // error.
                    throw cancellation
                } catch (error: Exception) {
                    logError("Could not select catalogs", error)
                    updateCollection(ownerId) {
                        it.copy(isSavingCatalogs = false, error = Res.string.catalogs_save_error)
                    }
                }
            }
        }
    }

}
