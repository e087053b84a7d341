package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CoinDraftFactory
import com.valdetec.app.data.DuplicatePlannedCoinException
import com.valdetec.app.data.PlannedCoin
import com.valdetec.app.data.PlannedCoinDraft
import com.valdetec.app.data.ReleasePlanStore
import com.valdetec.app.data.StoreAccessDeniedException
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.data.Coin
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.admin_access_required
import com.valdetec.app.resources.plan_duplicate_coin
import com.valdetec.app.resources.plan_save_error
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val plansRepository: ReleasePlanStore,
    private val drafts: CoinDraftFactory,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
) {
    private val catalogUpdates = Mutex()
    private val mutableState = MutableStateFlow(CoinsState())
    val state: StateFlow<CoinsState> = mutableState

    fun editCatalogCoin() {
        val current = state.value
        // Does nothing when no catalog entry matches the selected id.
        val entry = current.catalog.firstOrNull { it.coin.id == current.selectedCoinId } ?: return
        mutableState.update {
            it.copy(
                catalogEdit = CatalogEditRequest(
                    coin = entry.coin,
                    initialMints = entry.variants.map(VariantHolding::mint).toSet(),
                    existingCoinId = entry.coin.id,
                ),
                adminError = null,
            )
        }
    }

    fun transferPlannedCoin(
        year: Int,
        planned: PlannedCoin,
        series: String,
        existing: Coin?,
    ) {
        // A coin missing from the catalog is drafted from the plan and owned by the active
        // catalog, or by "russia-modern" when none is active.
        val source = existing ?: drafts.fromPlan(year, planned, series).copy(
            ownerId = state.value.activeCatalogId ?: "russia-modern",
        )
        // Mints are prefilled from the catalog entry with the same id, or left empty.
        val plannedMints = state.value.catalog
            .firstOrNull { it.coin.id == source.id }
            ?.variants
            ?.map(VariantHolding::mint)
            ?.toSet()
            ?: emptySet()
        mutableState.update {
            it.copy(
                catalogEdit = CatalogEditRequest(
                    coin = source.copy(
                        series = year,
                        catalogNumber = planned.number,
                    ),
                    initialMints = plannedMints,
                    existingCoinId = existing?.id,
                    planSelectedWatchedAdd = true,
                ),
                adminError = null,
            )
        }
    }

    fun cancelCatalogEdit() {
        if (state.value.adminBusy) return
        mutableState.update {
            it.copy(
                catalogEdit = null,
                adminError = null,
            )
        }
    }

    fun setCatalogPhoto(reverse: Boolean, photo: String?) {
        if (state.value.adminBusy) return
        mutableState.update { current ->
            val request = current.catalogEdit ?: return@update current
            val coin = request.coin
            current.copy(
                catalogEdit = request.copy(
                    coin = if (reverse) {
                        coin.copy(reversePhoto = photo)
                    } else {
                        coin.copy(obversePhoto = photo)
                    },
                ),
            )
        }
    }

    fun clearAdminError() {
        mutableState.update { it.copy(adminError = null) }
    }

    fun addPlannedCoin(draft: PlannedCoinDraft, onSaved: () -> Unit) {
        val current = state.value
        // With no collection owner nothing is saved and onSaved is never called.
        val ownerId = current.collectionOwner ?: return
        if (!current.canStartOperation) return
        // adminBusy is set before launching, so cancelCatalogEdit and setCatalogPhoto ignore input
        // until the save finishes.
        mutableState.update { it.copy(adminBusy = true, adminError = null) }
        scope.launch {
            // The mutex makes store writes run one at a time, so plannedCoins from an earlier add
            // cannot overwrite a later result.
            catalogUpdates.withLock {
                try {
                    val plannedCoins = plansRepository.add(ownerId, draft)
                    mutableState.update { it.copy(plannedCoins = plannedCoins) }
                    updateCollection(ownerId) { it.copy(adminBusy = false) }
                    // The owner can change while the save is suspended, so onSaved runs only if
                    // the same collection is still open.
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    logError("Could not add planned coin", exception)
                    // Denied access and duplicates get their own messages; any other failure falls
                    // back to the generic save error.
                    val message = when (exception) {
                        is StoreAccessDeniedException -> Res.string.admin_access_required
                        is DuplicatePlannedCoinException -> Res.string.plan_duplicate_coin
                        else -> Res.string.plan_save_error
                    }
                    updateCollection(ownerId) {
                        it.copy(adminBusy = false, adminError = message)
                    }
                }
            }
        }
    }

}
