package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CollectionStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class CoinsController(
    private val repository: CollectionStore,
    private val catalogsRepository: CatalogStore,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
    private val catalogDownloads: CatalogDownloads? = null,
) {
    private val catalogUpdates = Mutex()
    private val mutableState = MutableStateFlow(CoinsState())
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()

    // Reloads the owner's collection and catalog data; the owner and
    // synchronization generation are captured before the load starts.
    fun loadCatalog(showLoading: Boolean = true) {
        // Without a collection owner nothing is loaded and the state is left unchanged.
        val startedOwner = state.value.collectionOwner ?: return
        val startedSyncGeneration = state.value.synchronization.generation
        // A quiet reload (showLoading false) never hides a loading indicator that is already
        // showing; the failure flag is cleared before the new attempt.
        mutableState.update {
            it.copy(
                loading = showLoading || it.loading,
                catalogLoadFailed = false,
            )
        }
        scope.launch {
            // Loads run one at a time under this lock, so two overlapping reloads never interleave
            // their reads and writes.
            catalogUpdates.withLock {
                try {
                    val loadedCatalog = repository.load(startedOwner)
                    val loadedFavorites = repository.loadFavoriteCoinIds(startedOwner)
                    val loadedSeriesGroups = repository.loadSeries()
                    val loadedCatalogs = catalogsRepository.load()
                    // Without catalogDownloads, every stored catalog counts as installed and no
                    // revisions are known.
                    val installedCatalogs = catalogDownloads?.installed()
                        ?: loadedCatalogs.map { it.id }.toSet()
                    val installedRevisions = catalogDownloads?.installedRevisions()
                        ?: emptyMap()
                    val pausedCatalogIds = catalogDownloads?.pausedAutomatic().orEmpty()
                    val selectedCatalogs = catalogsRepository.selected(startedOwner)
                    val hasGuestData = repository.hasGuestData()
                    updateCollection(startedOwner) {
                        // The generation recorded here is the one captured before loading, not
                        // whatever is current now. The active catalog is dropped if it is no
                        // longer selected.
                        it.copy(
                            catalog = loadedCatalog,
                            availableCatalogs = loadedCatalogs,
                            installedCatalogIds = installedCatalogs,
                            installedCatalogRevisions = installedRevisions,
                            autoUpdatePausedCatalogIds = pausedCatalogIds,
                            catalogSynchronizationGeneration = startedSyncGeneration,
                            selectedCatalogIds = selectedCatalogs,
                            activeCatalogId = it.activeCatalogId
                                ?.takeIf { id -> id in selectedCatalogs },
                            seriesGroups = loadedSeriesGroups,
                            favoriteCoinIds = loadedFavorites,
                            guestDataAvailable = hasGuestData,
                            loading = false,
                        )
                    }
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so the generic handler below does not report it as
                    // a load failure.
                    throw error
                } catch (error: Exception) {
                    logError("Could not load catalog", error)
                    // Any failed read discards every partial result; previously loaded data stays
                    // and only the flags change.
                    updateCollection(startedOwner) {
                        it.copy(
                            loading = false,
                            catalogLoadFailed = true,
                        )
                    }
                }
            }
        }
    }
}
