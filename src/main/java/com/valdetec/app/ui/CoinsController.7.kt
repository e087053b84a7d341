package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CoinDraftFactory
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalogs_save_error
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
    private val catalogsRepository: CatalogStore,
    private val scope: CoroutineScope,
    private val mutableState: MutableStateFlow<CoinsState>,
    private val drafts: CoinDraftFactory,
    private val catalogUpdates: Mutex,
    private val logError: (String, Throwable) -> Unit
) {
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()

    fun saveCatalog(
        id: String?,
        name: String,
        onSaved: () -> Unit
    ) {
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation) return
        // The flag is set synchronously, before the coroutine starts, and clears any earlier
        // error.
        mutableState.update { it.copy(isSavingCatalog = true, error = null) }
        scope.launch {
            // The lock keeps each save and reload together, so concurrent saves cannot interleave
            // their catalog lists.
            catalogUpdates.withLock {
                try {
                    catalogsRepository.save(ownerId, id, name)
                    val catalogs = catalogsRepository.load()
                    updateCollection(ownerId) { it.copy(catalogs = catalogs, isSavingCatalog = false) }
                    // The callback runs only while the owner is still the one captured at the
                    // start; if it changed during the save, the callback is skipped.
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    logError("Could not save catalog", error)
                    updateCollection(ownerId) {
                        it.copy(isSavingCatalog = false, error = Res.string.catalogs_save_error)
                    }
                }
            }
        }
    }

    fun addCatalogCoin(seriesId: String) {
        // An unknown series id leaves the state unchanged.
        val series = state.value.series.firstOrNull { it.id == seriesId } ?: return
        mutableState.update {
            it.copy(
                pendingTemplate = CatalogEditRequest(
                    coin = drafts.create().copy(
                        series = series.name,
                        catalogId = series.catalogId
                    ),
                    fieldValues = emptySet(),
                    null,
                    seriesId = series.id
                ),
                error = null
            )
        }
    }
}
