package com.valdetec.app.ui

import com.valdetec.app.data.BuyRequest
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.SaleOffer
import com.valdetec.app.data.total
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds the coin screen state and runs repository writes on the given scope, one at a time under
 * catalogUpdates.
 */
class CoinsController(
    private val repository: CollectionStore,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
) {
    // Serialises writes to the collection.
    private val catalogUpdates = Mutex()
    private val mutableState = MutableStateFlow(CoinsState())
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()

    fun setCoinFavorite(coinId: String, favorite: Boolean) {
        val current = mutableState.value
        // The owner is captured now, so the write and the state update target the collection that
        // was shown at the tap.
        val owner = current.collectionOwner ?: return
        // A coin already in pendingFavorites has a write in flight, so repeated taps are dropped
        // until it settles.
        if (coinId in current.pendingFavorites) return
        mutableState.update { it.copy(pendingFavorites = it.pendingFavorites + coinId) }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    repository.setFavorite(owner, coinId, favorite)
                    updateCollection(owner) {
                        it.copy(
                            favoriteCoinIds = if (favorite) it.favoriteCoinIds + coinId else it.favoriteCoinIds - coinId,
                            pendingFavorites = it.pendingFavorites - coinId,
                        )
                    }
                } catch (error: CancellationException) {
                    // Rethrown so that cancelling the scope stops the coroutine; the catch below
                    // would otherwise swallow it.
                    throw error
                } catch (error: Exception) {
                    logError("Could not save favorite", error)
                    // On failure the favorite set is left as it was; only the pending mark is
                    // cleared and the coin is flagged.
                    updateCollection(owner) { it.copy(pendingFavorites = it.pendingFavorites - coinId, favoriteError = coinId) }
                }
            }
        }
    }

    fun addFromCatalog(id: String) {
        val current = mutableState.value
        if (current.selectedCoinId != null || !current.canChangeQuantities || id in current.pendingCatalogAdds) return
        val entry = current.catalog.firstOrNull { it.coin.id == id } ?: return
        val variant = entry.variants.singleOrNull()
        // A coin with a single variant that isn't owned yet is saved with quantity 1 instead of
        // opening the editor.
        if (variant != null && variant.quantity == 0) saveQuantities(id, mapOf(variant.mint to 1), true)
        else mutableState.update { it.copy(selectedCoinId = id, isEditing = true, isAddingFromCatalog = true, isMenuOpen = false) }
    }

    fun edit() { mutableState.update { it.copy(isEditing = true, isEditingTrade = false, isMenuOpen = false) } }
    fun editTrade() { val current = mutableState.value; val entry = current.catalog.firstOrNull { it.coin.id == current.selectedCoinId } ?: return; if (current.collectionOwner != "" && current.canChangeQuantities && entry.total > 0L) mutableState.update { it.copy(isEditing = true, isEditingTrade = true, isMenuOpen = false) } }
    /**
     * The sale editor needs a non-zero total; the buy editor does not.
     */
    fun editOffer(editor: OfferEditor) { val current = mutableState.value; val entry = current.catalog.firstOrNull { it.coin.id == current.selectedCoinId } ?: return; if (current.collectionOwner != "" && current.canChangeQuantities && (editor != OfferEditor.Sale || entry.total != 0L)) mutableState.update { it.copy(offerEditor = editor, isMenuOpen = false) } }
    fun saveSaleOffers(offers: Map<String, SaleOffer>) { saveOffer(OfferEditor.Sale) { owner, id -> repository.saveSaleOffers(owner, id, offers) } }
    fun saveBuyRequests(requests: Map<String, BuyRequest>) { saveOffer(OfferEditor.Buy) { owner, id -> repository.saveBuyRequests(owner, id, requests) } }
}
