package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.DuplicateCatalogCoinException
import com.valdetec.app.data.ReleasePlanStore
import com.valdetec.app.data.StoreAccessDeniedException
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.admin_access_required
import com.valdetec.app.resources.catalog_duplicate_coin
import com.valdetec.app.resources.catalog_edit_error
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
    private val catalogUpdates: Mutex,
    private val mutableState: MutableStateFlow<CoinsState>,
    private val state: StateFlow<CoinsState>,
) {
    fun saveCatalogCoin(
        coin: Coin,
        mints: Set<String>,
        onSaved: () -> Unit,
    ) {
        // With no edit in progress, nothing is saved and onSaved is not called.
        val editRequest = state.value.catalogEdit ?: return
        runCatalogChange(
            selectedCoinId = coin.id,
            onSaved = onSaved,
        ) { ownerId ->
            when (editRequest) {
                is CatalogEditRequest.Create -> {
                    repository.createCatalogCoin(ownerId, coin)
                    repository.setCoinDisplayDenominations(ownerId, coin.id, mints)
                }
                is CatalogEditRequest.Update -> {
                    // Traits from the coin as it was when the edit began are removed before the
                    // new coin's traits are created, both under the original seriesId. Tokens
                    // present in both sets therefore still exist afterwards.
                    editRequest.coin.variantTraitTokens.forEach { token ->
                        repository.removeCoinTrait(ownerId, editRequest.coin.seriesId, token)
                    }
                    coin.variantTraitTokens.forEach { token ->
                        repository.createCoinTrait(ownerId, editRequest.coin.seriesId, token)
                    }
                    repository.updateCatalogCoin(ownerId, coin)
                    repository.setCoinDisplayDenominations(ownerId, coin.id, mints)
                }
            }
        }
    }

    fun deleteCatalogCoin(onDeleted: () -> Unit) {
        val coinId = state.value.selectedCoinId ?: return
        deleteCatalogCoin(coinId, onDeleted)
    }

    fun deleteCatalogCoin(
        coinId: String,
        onDeleted: () -> Unit,
    ) {
        // A null selection clears the selected coin once it is deleted.
        runCatalogChange(selectedCoinId = null, onSaved = onDeleted) { ownerId ->
            repository.deleteCatalogCoin(ownerId, coinId)
        }
    }

    // Runs a catalog change under the catalog lock, then reloads the catalog,
    // release plans and favorites into the state.
    private fun runCatalogChange(
        selectedCoinId: String?,
        onSaved: () -> Unit,
        operation: suspend (String) -> List<CatalogEntry>,
    ) {
        val currentState = state.value
        val ownerId = currentState.collectionOwner ?: return
        // Neither the saving flag nor the callback is touched when starting is disallowed.
        if (!currentState.canStartOperation) return
        // catalogSaving is set before launching, so the state shows saving even while waiting for
        // the lock.
        mutableState.update {
            it.copy(
                catalogSaving = true,
                catalogError = null,
            )
        }
        scope.launch {
            // The mutex keeps catalog changes and their reloads in sequence, so an older reload
            // cannot overwrite a newer one.
            catalogUpdates.withLock {
                try {
                    val catalog = operation(ownerId)
                    val releases = plansRepository.load()
                    val favoriteIds = repository.loadFavoriteCoinIds(ownerId)
                    updateCollection(ownerId) {
                        it.copy(
                            coinGroups = catalog,
                            releases = releases,
                            favoriteCoinIds = favoriteIds,
                            selectedCoinId = selectedCoinId,
                            catalogEdit = null,
                            catalogSaving = false,
                        )
                    }
                    // Runs only after the reloaded state is applied. It is never called on failure
                    // or on an early return.
                    onSaved()
                } catch (error: CancellationException) {
                    // Rethrow cancellation so it ends the coroutine instead of being logged and
                    // shown as a catalog error. This catch must come before the generic Exception
                    // catch.
                    throw error
                } catch (error: Exception) {
                    logError("Could not update catalog", error)
                    // Access-denied and duplicate-coin errors get their own messages, and anything
                    // else gets the generic one.
                    val message = if (error is StoreAccessDeniedException) {
                        Res.string.admin_access_required
                    } else if (error is DuplicateCatalogCoinException) {
                        Res.string.catalog_duplicate_coin
                    } else {
                        Res.string.catalog_edit_error
                    }
                    updateCollection(ownerId) {
                        it.copy(
                            catalogSaving = false,
                            catalogError = message,
                        )
                    }
                }
            }
        }
    }

    fun setSelectedCoinFavorite(favorite: Boolean) {
        state.value.selectedCoinId?.let { setCoinFavorite(it, favorite) }
    }

}
