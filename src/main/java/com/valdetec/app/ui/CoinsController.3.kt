package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.PersonalSynchronization
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val repository: CollectionStore,
    private val scope: CoroutineScope,
    private val catalogDownloads: CatalogDownloads?,
    private val synchronization: PersonalSynchronization?,
) {

    private val catalogUpdates = Mutex()

    private val mutableState = MutableStateFlow(CoinsState())

    private val state: StateFlow<CoinsState> = mutableState.asStateFlow()

    /**
     * Holding the catalog mutex keeps the clear from interleaving with catalog updates.
     */
    suspend fun clearGuestCollection(): Unit = catalogUpdates.withLock {
        repository.clearGuestCollection()
    }

    /**
     * Applies the transform only while the collection owner still equals the given owner, so a
     * result that arrives after a sign-out or user switch is dropped.
     */
    private fun updateCollection(
        owner: String?,
        transform: (CoinsState) -> CoinsState,
    ) = mutableState.update {
        if (it.collectionOwner == owner) {
            transform(it)
        } else {
            it
        }
    }

    /** Opens a coin unless saving is in progress or the coin is pending a catalog add. */
    fun openCoin(id: String) = mutableState.update {
        if (it.saving || id in it.pendingCatalogAdds) {
            it
        } else {
            it.copy(saveError = null, openCoinId = id, confirmingDelete = false)
        }
    }

    fun openCatalog(id: String?) {
        if (state.value.operationInProgress) {
            return
        }
        // A non-null id must name a known catalog, or this throws IllegalArgumentException; null
        // closes the catalog.
        require(id == null || id in state.value.catalogs.map { it.id })
        mutableState.update {
            it.copy(openCatalogId = id)
        }
    }

    fun refreshCatalogDirectory() {
        val directory = catalogDownloads ?: return
        val signedInUser = state.value.collectionOwner ?: return
        if (state.value.catalogDirectoryLoading || state.value.catalogDownload != null) {
            return
        }
        // Loading is marked before launching so that a second call returns early instead of
        // starting another refresh.
        mutableState.update {
            it.copy(
                catalogDirectoryLoading = true,
                catalogDirectoryError = false,
                catalogDirectoryUnavailable = false,
            )
        }
        scope.launch {
            refreshCatalogDirectoryBody(directory, this@CoinsController, signedInUser)
        }
    }

    /** Refreshes personal synchronization unless one is already running. */
    fun synchronize(preferLocal: Boolean? = null) {
        if (state.value.synchronization.busy) {
            return
        }
        scope.launch {
            synchronization?.refresh(preferLocal)
        }
    }

    /**
     * Downloads the selected catalogs that are neither installed nor paused, one at a time,
     * stopping at the first download error.
     */
    suspend fun autoDownloadSelected(allowed: () -> Boolean) {
        val owner = state.value.collectionOwner ?: return
        if (!allowed() || state.value.catalogDownload != null || !state.value.canStartOperation) {
            return
        }
        refreshCatalogDirectory()
        // Suspends until the directory refresh started above has finished loading.
        state.first { !it.catalogDirectoryLoading }
        // Example: selected {a, b, c} minus installed {a} minus paused {c} leaves {b}.
        val catalogIds = state.value.selectedCatalogIds -
            state.value.installedCatalogIds -
            state.value.pausedCatalogDownloads
        for (id in catalogIds) {
            // Each condition is checked again before every download, because the owner,
            // connectivity or operation state may have changed during the previous one.
            if (!allowed() ||
                owner != state.value.collectionOwner ||
                state.value.synchronization.offline ||
                !state.value.canStartOperation ||
                state.value.serverCatalogs.none { it.catalog.id == id }
            ) {
                return
            }
            mutableState.update { it.copy(automaticDownload = true) }
            downloadCatalog(id) {}
            // A null job means no download was started for this id, so the loop moves on.
            val job = catalogDownloadJob ?: continue
            try {
                job.join()
            } finally {
                // A cancelled caller also cancels the running download.
                if (!coroutineContext[Job]!!.isActive) {
                    job.cancel()
                }
            }
            if (state.value.catalogDownloadError) {
                return
            }
        }
    }

    private var catalogDownloadJob: Job? = null
}
