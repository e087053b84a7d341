package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogStore
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.remove_downloaded_catalog_failed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException

class CoinsController(
    private val repository: ValdeTecStore,
    private val catalogsRepository: CatalogStore,
    private val observeSession: () -> Flow<AuthSession?> = { flowOf(null) },
    private val seedDemo: Boolean = false,
    private val scope: CoroutineScope,
    private val networkStatus: NetworkStatus = EmptyNetworkStatus,
    private val catalogDownloads: CatalogDownloads? = null,
    private val coinImageCache: CoinImageCache? = null,
    private val pasteSnippet: suspend () -> String? = { null },
    private val logError: (message: String, throwable: Throwable) -> Unit = { _, _ -> },
) {
    private val mutableState = MutableStateFlow(CoinsState(isLoading = true))
    private val catalogUpdates = Mutex()
    // The catalog loads, with the spinner, when the first collector subscribes.
    // WhileSubscribed(5_000) keeps sharing for 5 seconds after the last collector leaves, so the
    // load runs again only after a longer gap.
    val state: StateFlow<CoinsState> = mutableState.onStart {
        loadCatalog(showLoading = true)
    }.stateIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = mutableState.value
    )

    fun removeDownloadedCatalog(id: String, onRemoved: () -> Unit) {
        val downloads = catalogDownloads ?: return
        val owner = state.value.collectionOwner ?: return
        // Removal is refused while another operation is blocked or a catalog download is in
        // progress.
        if (!state.value.canStartOperation || state.value.catalogDownload != null) return
        mutableState.update { it.copy(isBusy = true, errorMessage = null) }
        scope.launch {
            // The mutex serializes this with other catalog updates, so the selection and installed
            // lists are not changed concurrently.
            catalogUpdates.withLock {
                try {
                    // The catalog is deselected before its files are removed.
                    val selected = catalogsRepository.selected(owner) - id
                    catalogsRepository.select(owner, selected)
                    downloads.remove(id)
                    // These are read back from downloads after removal rather than derived
                    // locally.
                    val installed = downloads.installed()
                    val installedRevisions = downloads.installedRevisions()
                    val paused = downloads.pausedAutomatic()
                    updateCollection(owner) { collection ->
                        collection.copy(
                            savedCatalogProgress = collection.savedCatalogProgress - id,
                            catalogDownloadIssues = collection.catalogDownloadIssues - id,
                            selectedCatalogIds = selected,
                            installedCatalogIds = installed,
                            installedCatalogRevisions = installedRevisions,
                            pausedAutomaticCatalogIds = paused,
                            activeCatalogId = collection.activeCatalogId.takeUnless { it == id },
                            isBusy = false
                        )
                    }
                    // The callback runs only if the same owner is still active after the work
                    // finishes.
                    if (state.value.collectionOwner == owner) onRemoved()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not reported as a removal failure.
                    throw e
                } catch (e: Exception) {
                    logError("Could not remove downloaded catalog", e)
                    updateCollection(owner) {
                        it.copy(
                            isBusy = false,
                            errorMessage = Res.string.remove_downloaded_catalog_failed
                        )
                    }
                    // This resyncs state with whatever steps completed before the failure.
                    loadCatalog(showLoading = false)
                }
            }
        }
    }

}
