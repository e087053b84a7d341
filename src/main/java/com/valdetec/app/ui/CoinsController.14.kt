package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEntry
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController internal constructor(
    private val scope: CoroutineScope,
    private val repository: CoinRepository,
    private val deviceSession: DeviceSession,
    private val fixedFamilyFilter: CoinFamily? = null,
    private val fixedYearFilter: String? = null,
    private val fixedCountryFilter: String? = null,
    private val initialStateLoaded: Boolean = false,
    private val logError: (String, Throwable) -> Unit = { _, _ -> }
) {
    internal val mutableState = MutableStateFlow(
        CoinsState(
            fixedFamilyFilter = fixedFamilyFilter,
            fixedYearFilter = fixedYearFilter,
            fixedCountryFilter = fixedCountryFilter,
            loading = deviceSession.collectionOwnerId.isNotBlank() && !initialStateLoaded,
            quantities = repository.initialDraftQuantities,
            quantitiesOwner = repository.sessionOwnerId,
            quantitiesLoaded = initialStateLoaded
        )
    )
    private val state: StateFlow<CoinsState> = mutableState
    private val catalogUpdates = Mutex()

    // Writes the offer of the open editor under the catalog lock and stores the returned catalog.
    private fun saveOffer(
        editor: OfferEditor,
        write: suspend (String, String) -> List<CatalogEntry>
    ) {
        val current = state.value
        val owner = current.collectionOwner ?: return
        if (owner.isEmpty()) return
        val coinId = current.selectedCoinId ?: return
        // A call from an editor that is no longer the open one, or made while quantities cannot
        // change, is ignored.
        if (
            current.editingOffer != editor ||
            !current.canChangeQuantities
        ) return
        // The saving flag is set before the write is launched, so closeCoin and goBack leave the
        // state untouched until the write finishes.
        mutableState.update {
            it.copy(
                saving = true,
                saveFailed = false
            )
        }
        scope.launch {
            // The lock makes catalog writes run one at a time, so a slower earlier write cannot
            // replace the catalog stored by a later one.
            catalogUpdates.withLock {
                try {
                    val catalog = write(owner, coinId)
                    updateCollection(owner) {
                        it.copy(catalog = catalog, editingOffer = null, saving = false)
                    }
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (error: Exception) {
                    logError("Could not save market offer", error)
                    updateCollection(owner) {
                        it.copy(saving = false, saveFailed = true)
                    }
                }
            }
        }
    }

    fun closeCoin() {
        mutableState.update {
            if (it.saving) it else it.copy(
                selectedCoinId = null,
                editing = false,
                editingTrade = false,
                editingOffer = null,
                editingFromCatalog = false,
                saveFailed = false
            )
        }
    }

    fun goBack() {
        mutableState.update {
            // Each step closes only the innermost open layer: the offer editor, then a coin opened
            // from the catalog, then quantity editing, then the coin.
            when {
                it.saving -> it
                it.editingOffer != null -> it.copy(
                    editingOffer = null,
                    saveFailed = false
                )
                it.editingFromCatalog -> it.copy(
                    selectedCoinId = null,
                    editing = false,
                    editingFromCatalog = false,
                    saveFailed = false
                )
                it.editing -> it.copy(editing = false, editingTrade = false, saveFailed = false)
                else -> it.copy(
                    selectedCoinId = null
                )
            }
        }
    }

    fun save(quantities: Map<String, Int>) {
        val current = mutableState.value
        val coinId = current.selectedCoinId ?: return
        // Quantities are saved only in edit mode, as trades when trade editing is open.
        if (current.editing && current.canChangeQuantities) {
            saveQuantities(coinId, quantities, trading = current.editingTrade)
        }
    }

}
