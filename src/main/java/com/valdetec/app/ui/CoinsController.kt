/*
 * Holds the state of a coin collection screen in one StateFlow and turns user actions into store,
 * catalog download, backup and PDF work launched on the given scope. Most actions read the current
 * state, set a busy or pending flag at once, and then launch a coroutine. That coroutine usually
 * takes the catalogUpdates mutex, calls the stores and publishes the result through
 * updateCollection, which drops results meant for an owner that is no longer current.
 * selectCollection switches the owner: it resets the state, bumps the download generation and
 * reloads. Each catch of CancellationException rethrows it, while other exceptions are logged
 * through logError and become error fields or statuses in the state.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.BuyRequest
import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadProgress
import com.valdetec.app.data.CatalogDownloadStage
import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CatalogTransferStatus
import com.valdetec.app.data.Coin
import com.valdetec.app.data.CoinDraftFactory
import com.valdetec.app.data.CollectionBackupDocuments
import com.valdetec.app.data.CollectionBackupEntry
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.DuplicateCatalogCoinException
import com.valdetec.app.data.DuplicatePlannedCoinException
import com.valdetec.app.data.DuplicateSeriesException
import com.valdetec.app.data.PersonalSynchronization
import com.valdetec.app.data.PlannedCoin
import com.valdetec.app.data.PlannedCoinDraft
import com.valdetec.app.data.ReleasePlanStore
import com.valdetec.app.data.SaleOffer
import com.valdetec.app.data.StoreAccessDeniedException
import com.valdetec.app.data.SynchronizationState
import com.valdetec.app.data.UserAccounts
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.data.total
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.admin_access_required
import com.valdetec.app.resources.catalog_duplicate_coin
import com.valdetec.app.resources.catalog_edit_error
import com.valdetec.app.resources.catalogs_delete_error
import com.valdetec.app.resources.catalogs_save_error
import com.valdetec.app.resources.plan_duplicate_coin
import com.valdetec.app.resources.plan_save_error
import com.valdetec.app.resources.remove_downloaded_catalog_failed
import com.valdetec.app.resources.series_duplicate
import com.valdetec.app.resources.series_save_error
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Each optional dependency turns a feature off when it is null: without catalogDownloads every
 * download action returns early, and without synchronization no watcher or collector is started.
 * onCatalogTransfer receives the Started and Cancelled events built here and defaults to doing
 * nothing.
 */
class CoinsController(
    internal val repository: CollectionStore,
    internal val catalogsRepository: CatalogStore,
    internal val plansRepository: ReleasePlanStore,
    private val accounts: UserAccounts,
    private val backupFile: CollectionBackupDocuments,
    private val pdfExporter: CatalogPdfDocuments,
    private val drafts: CoinDraftFactory,
    private val scope: CoroutineScope,
    internal val logError: (String, Throwable) -> Unit,
    internal val catalogDownloads: CatalogDownloads? = null,
    internal val synchronization: PersonalSynchronization? = null,
    internal val onCatalogTransfer: (CatalogTransferEvent) -> Unit = {},
) {
    // The flow is internal so that the helper classes and functions that receive this controller
    // can write to it. catalogDownloadsEnabled is derived once from whether catalogDownloads was
    // supplied, and selectCollection sets it again the same way.
    internal val mutableState = MutableStateFlow(
        CoinsState(
            catalogDownloadsEnabled = catalogDownloads != null,
        ),
    )
    // Read-only view for the UI; every write goes through mutableState.
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()
    // Holds the job most recently launched by downloadCatalog and is replaced on each new start.
    // autoDownloadSelected joins it, cancelCatalogDownload cancels it, and selectCollection
    // cancels it when the owner changes.
    private var catalogDownloadJob: Job? = null
    // Backup entries read by readBackup that wait for confirmRestore. They are cleared by
    // confirmRestore, cancelRestore and selectCollection, so a read backup is never applied to a
    // different owner.
    private var pendingRestore: List<CollectionBackupEntry>? = null
    // Serialises writes to the collection.
    internal val catalogUpdates = Mutex()
    // A random 64-bit value written in base 16 (negative values keep their minus sign). It
    // prefixes every transfer id, so ids from separate controller instances are very unlikely to
    // coincide.
    private val catalogTransferSession = Random.nextLong().toString(16)
    // A counter bumped on each owner switch, download start and cancel. The value at a download's
    // start is handed to its job as the token and also forms the suffix of the transfer id.
    internal var catalogDownloadGeneration = 0

    // Setup runs once per controller: it starts the synchronization coroutines if there is a
    // synchronization client and loads the release plans in the background.
    init {
        // Both coroutines get the controller itself, so they can publish into mutableState and use
        // the same lock.
        synchronization?.let { synchronizationClient ->
            scope.launch { watchSynchronization(synchronizationClient, this@CoinsController) }
            scope.launch { collectCatalogs(synchronizationClient, this@CoinsController) }
        }
        // The plans are loaded under the catalog lock, so this first read cannot interleave with a
        // plan or catalog change that is already queued.
        scope.launch {
            try {
                catalogUpdates.withLock {
                    val plans = plansRepository.load()
                    // plansRepository.load takes no owner, so the result goes into the state
                    // directly and not through updateCollection.
                    mutableState.update { it.copy(releasePlans = plans) }
                }
            } catch (exception: CancellationException) {
                // Rethrown so that cancelling the scope is not logged as a load failure.
                throw exception
            } catch (exception: Exception) {
                // On failure releasePlans keeps its default from CoinsState; nothing retries the
                // load here.
                logError("Could not load release plans", exception)
            }
        }
    }

    // Selecting the owner that is already current does nothing, so no reload or reset happens
    // twice.
    fun selectCollection(ownerId: String) {
        if (state.value.collectionOwner == ownerId) return
        // The bump makes any running download's token older than the current generation before its
        // job is cancelled.
        catalogDownloadGeneration += 1
        catalogDownloadJob?.cancel()
        // Deletes the previous owner's preview document before the state is replaced.
        closePdfPreview()
        // A backup read for the previous owner must not be confirmable by the new one.
        pendingRestore = null
        // Everything not carried over from the previous collection falls back to its default.
        mutableState.update {
            // Builds a fresh CoinsState and carries over only the fields listed here. Selections,
            // edits, flags, statuses and the loaded catalog all return to their defaults, while
            // download progress, server catalogs, release plans and the synchronization offline
            // state and generation survive.
            CoinsState(
                savedCatalogProgress = it.savedCatalogProgress,
                synchronization = SynchronizationState(
                    ownerId = ownerId,
                    offline = it.synchronization.offline,
                    generation = it.synchronization.generation,
                ),
                serverCatalogs = it.serverCatalogs,
                catalogDownloadsEnabled = catalogDownloads != null,
                collectionOwner = ownerId,
                releasePlans = it.releasePlans,
            )
        }
        // The reload runs for the new owner with the loading indicator shown.
        loadCatalog()
    }

    // The public entry point always shows the loading indicator; internal callers pass false for a
    // quiet reload.
    fun loadCatalog() {
        loadCatalog(true)
    }

    // Reloads the owner's collection and catalog data; the owner and
    // synchronization generation are captured before the load starts.
    private fun loadCatalog(showLoading: Boolean = true) {
        // Without an owner there is nothing to load, and the state is left untouched.
        val startedOwner = state.value.collectionOwner ?: return
        // Captured before the launch, so loadedSynchronizationGeneration records the generation
        // the load started under even if synchronization advances meanwhile.
        val startedSyncGeneration = state.value.synchronization.generation
        // A quiet reload never hides a loading indicator that is already shown. For example,
        // showLoading false with loading true keeps loading true until the load below sets it
        // false.
        mutableState.update {
            it.copy(
                loading = showLoading || it.loading,
                loadFailed = false,
            )
        }
        scope.launch {
            // Holding the lock for every read gives one snapshot that no catalog, favorite or
            // quantity write of this controller can split.
            catalogUpdates.withLock {
                try {
                    val loadedCatalog = repository.load(startedOwner)
                    val loadedFavorites = repository.loadFavoriteCoinIds(startedOwner)
                    val loadedSeriesGroups = repository.loadSeries()
                    val loadedCatalogs = catalogsRepository.load()
                    // Without downloads, every catalog the store knows counts as installed.
                    val installedCatalogs = catalogDownloads?.installed()
                        ?: loadedCatalogs.map { it.id }.toSet()
                    // Without downloads there are no installed revisions or paused catalogs, so
                    // the maps and sets stay empty.
                    val installedRevisions = catalogDownloads?.installedRevisions()
                        ?: emptyMap()
                    val pausedCatalogIds = catalogDownloads?.pausedAutomatic().orEmpty()
                    val selectedCatalogs = catalogsRepository.selected(startedOwner)
                    val hasGuestData = repository.hasGuestData()
                    // If the owner changed while loading, updateCollection discards this whole
                    // result.
                    updateCollection(startedOwner) {
                        it.copy(
                            catalog = loadedCatalog,
                            catalogs = loadedCatalogs,
                            installedCatalogIds = installedCatalogs,
                            installedCatalogRevisions = installedRevisions,
                            pausedCatalogDownloads = pausedCatalogIds,
                            loadedSynchronizationGeneration = startedSyncGeneration,
                            selectedCatalogIds = selectedCatalogs,
                            activeCatalogId = it.activeCatalogId
                                ?.takeIf { id -> id in selectedCatalogs },
                            series = loadedSeriesGroups,
                            favoriteCoinIds = loadedFavorites,
                            hasGuestData = hasGuestData,
                            loading = false,
                        )
                    }
                } catch (error: CancellationException) {
                    // Rethrown so that a cancelled load is neither logged nor marked as failed.
                    throw error
                } catch (error: Exception) {
                    logError("Could not load catalog", error)
                    // A failure also goes through the owner check, so a late error for a previous
                    // owner does not mark the new owner's load as failed.
                    updateCollection(startedOwner) {
                        it.copy(
                            loading = false,
                            loadFailed = true,
                        )
                    }
                }
            }
        }
    }

    // Suspends the caller until the catalog lock is free, so the guest collection is never cleared
    // in the middle of another write.
    suspend fun clearGuestCollection(): Unit = catalogUpdates.withLock {
        repository.clearGuestCollection()
    }

    // Applies transform only while the current owner equals owner; otherwise it returns the state
    // unchanged. A null owner matches only a state with no owner. MutableStateFlow.update may call
    // the lambda again if another write wins the race, so transform has to be free of side
    // effects.
    internal fun updateCollection(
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
            // Clears saveFailed so that the newly opened coin does not show the error of a
            // previous save.
            it.copy(saveFailed = false, selectedCoinId = id)
        }
    }

    fun openCatalog(id: String?) {
        // Switching catalogs is ignored while an operation is in progress.
        if (state.value.operationInProgress) {
            return
        }
        // Throws IllegalArgumentException for an id that is not among the loaded catalogs; null
        // clears the active catalog.
        require(id == null || id in state.value.catalogs.map { it.id })
        mutableState.update {
            it.copy(activeCatalogId = id)
        }
    }

    // Needs both a downloads source and an owner, and returns if a directory load or a download is
    // already running.
    fun refreshCatalogDirectory() {
        val directory = catalogDownloads ?: return
        val signedInUser = state.value.collectionOwner ?: return
        if (state.value.catalogDirectoryLoading || state.value.catalogDownload != null) {
            return
        }
        // The flag is set before the launch, so a second call returns early at the check above
        // instead of starting a parallel refresh.
        mutableState.update {
            it.copy(
                catalogDirectoryLoading = true,
                catalogDirectoryError = false,
            )
        }
        scope.launch {
            // The refresh is done by a helper that receives the directory, the controller and the
            // owner captured at the call.
            RefreshCatalogDirectory(directory, this@CoinsController, signedInUser).execute()
        }
    }

    /** Refreshes personal synchronization unless one is already running. */
    fun synchronize(preferLocal: Boolean? = null) {
        // The busy check happens only at call time; two calls made before synchronization reports
        // busy can both launch a refresh.
        if (state.value.synchronization.busy) {
            return
        }
        scope.launch {
            // Without a synchronization client the launched coroutine does nothing.
            synchronization?.refresh(preferLocal)
        }
    }

    /**
     * Downloads the selected catalogs that are neither installed nor paused, one at a time,
     * stopping at the first download error.
     */
    suspend fun autoDownloadSelected(allowed: () -> Boolean) {
        // The owner is captured once, and the loop stops as soon as the current owner differs from
        // it.
        val owner = state.value.collectionOwner ?: return
        // allowed is asked first, then the method returns if a download is running or no operation
        // can start.
        if (!allowed() || state.value.catalogDownload != null || !state.value.canStartOperation) {
            return
        }
        // This may return at once without setting the loading flag. In that case the wait below
        // ends immediately, unless an earlier refresh is still loading.
        refreshCatalogDirectory()
        // Suspends until no directory load is in progress, so that serverCatalogs reflects the
        // refresh before the ids are filtered.
        state.first { !it.catalogDirectoryLoading }
        // Plain set difference. For example, selected {a, b, c} with installed {a} and paused {c}
        // leaves {b}. An installed catalog is skipped here even if the server has a newer
        // revision.
        val catalogIds = state.value.selectedCatalogIds -
            state.value.installedCatalogIds -
            state.value.pausedCatalogDownloads
        for (id in catalogIds) {
            // All conditions are checked again before each catalog, because each awaited download
            // can change the owner, the network state or the directory.
            if (!allowed() ||
                owner != state.value.collectionOwner ||
                state.value.synchronization.offline ||
                !state.value.canStartOperation ||
                state.value.serverCatalogs.none { it.catalog.id == id }
            ) {
                return
            }
            // Set before each start; the download job is handed the state through the controller.
            mutableState.update { it.copy(automaticCatalogDownload = true) }
            // downloadCatalog may return without launching anything, for example when the catalog
            // is already installed at the server's revision.
            downloadCatalog(id) {}
            // The field is null only when no download has ever been launched; otherwise the most
            // recently launched job is joined.
            val job = catalogDownloadJob ?: continue
            try {
                // Waits for this catalog to finish, so catalogs download strictly one after
                // another.
                job.join()
            } finally {
                // A cancelled caller also cancels the running download.
                if (!coroutineContext[Job]!!.isActive) {
                    // Cancelling the job here stops the download when the caller of
                    // autoDownloadSelected is cancelled during the join.
                    job.cancel()
                }
            }
            // Any download error ends the run, and the remaining catalogs are left for a later
            // call.
            if (state.value.catalogDownloadError) {
                return
            }
        }
    }

    fun downloadCatalog(
        id: String,
        onDownloaded: () -> Unit,
    ) {
        // Returns without a downloads source or an owner, and while another download is running or
        // no operation can start.
        val downloads = catalogDownloads ?: return
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation || state.value.catalogDownload != null) return
        // Unknown catalogs are ignored.
        if (state.value.serverCatalogs.none { it.catalog.id == id }) return
        // first cannot throw here, because the check above returned for ids missing from
        // serverCatalogs.
        val remote = state.value.serverCatalogs.first { it.catalog.id == id }
        // An installed catalog at the server's revision needs no download. For example, installed
        // revision 5 against remote revision 5 calls onDownloaded at once without a job or a
        // transfer event.
        if (id in state.value.installedCatalogIds &&
            state.value.installedCatalogRevisions[id] == remote.revision
        ) {
            onDownloaded()
            return
        }
        // Each start gets a new token. The transfer id joins it with the session id, e.g.
        // "<session>:3" for the third start in this controller.
        catalogDownloadGeneration += 1
        // The token and transfer id are taken after the bump, so this start owns the newest
        // generation.
        val token = catalogDownloadGeneration
        val transferId = "$catalogTransferSession:$token"
        // A previously saved progress is resumed but restarted at the Checking stage; otherwise
        // progress begins at 0 of 0.
        val initialProgress = state.value.savedCatalogProgress[id]
            ?.copy(stage = CatalogDownloadStage.Checking)
            ?: CatalogDownloadProgress(id, 0, 0)
        // Setting catalogDownload blocks further starts and directory refreshes until the download
        // ends. It also takes the catalog out of the paused set and clears its earlier issue.
        mutableState.update {
            it.copy(
                pausedCatalogDownloads = it.pausedCatalogDownloads - id,
                catalogDownloadIssues = it.catalogDownloadIssues - id,
                catalogDownload = initialProgress,
                catalogDownloadError = false,
            )
        }
        // The Started event is sent before the job is launched and carries the same progress that
        // was put into the state.
        onCatalogTransfer(
            CatalogTransferEvent(
                transferId = transferId,
                name = remote.catalog.name,
                status = CatalogTransferStatus.Started,
                progress = initialProgress,
            ),
        )
        // The job is kept so that cancelCatalogDownload, autoDownloadSelected and selectCollection
        // can reach it.
        catalogDownloadJob =
            scope.launch {
                CoinsControllerDownloadCatalogJob(
                    downloads,
                    id,
                    token,
                    this@CoinsController,
                    ownerId,
                    transferId,
                    remote,
                    onDownloaded,
                ).run()
            }
    }

    fun cancelCatalogDownload() {
        // Does nothing when no download is shown as running.
        val download = state.value.catalogDownload ?: return
        // Rebuilt from the generation before the bump below. It matches the id of the latest start
        // as long as nothing else bumped the counter since then.
        val transferId = "$catalogTransferSession:$catalogDownloadGeneration"
        // The display name comes from the local catalog list first and falls back to the server
        // directory.
        val catalogName =
            state.value.catalogs.firstOrNull { it.id == download.catalogId }?.name
                ?: state.value.serverCatalogs.firstOrNull { it.catalog.id == download.catalogId }?.catalog?.name
                .orEmpty()
        // The bump makes the running job's token older than the current generation.
        catalogDownloadGeneration += 1
        // Marking the catalog paused keeps autoDownloadSelected from restarting it, and the
        // Cancelled issue is recorded for the UI.
        mutableState.update {
            it.copy(
                catalogDownload = null,
                pausedCatalogDownloads = it.pausedCatalogDownloads + download.catalogId,
                catalogDownloadIssues =
                    it.catalogDownloadIssues +
                        (download.catalogId to CatalogDownloadIssue.Cancelled),
            )
        }
        val job = catalogDownloadJob
        job?.cancel()
        // Persisting the cancellation and reloading happen in a separate coroutine, so this method
        // returns at once.
        scope.launch {
            try {
                // NonCancellable lets the persistence step finish even if this coroutine is
                // cancelled while it runs.
                withContext(NonCancellable) {
                    // This resolves to the two-argument helper function, not to this member, which
                    // takes no arguments.
                    cancelCatalogDownload(this@CoinsController, download)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (e: Exception) {
                // A persistence failure is only logged; the wait and the reload below still run.
                logError("Could not persist cancelled catalog", e)
            }
            // Waits for the cancelled job to stop before the reload, so the reload reads what the
            // job left behind.
            job?.join()
            // A quiet reload brings installed ids, revisions and paused ids back in line with the
            // downloads source.
            loadCatalog(showLoading = false)
        }
        // The event is sent right away, without waiting for the coroutine above.
        onCatalogTransfer(
            CatalogTransferEvent(
                transferId = transferId,
                name = catalogName,
                status = CatalogTransferStatus.Cancelled,
            ),
        )
    }

    // Uses the same preconditions as a download start: a downloads source, an owner, the ability
    // to start an operation and no running download.
    fun removeDownloadedCatalog(id: String, onRemoved: () -> Unit) {
        val downloads = catalogDownloads ?: return
        val owner = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation || state.value.catalogDownload != null) return
        mutableState.update { it.copy(adminBusy = true, adminError = null) }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    // The catalog is taken out of the owner's selection before its files are
                    // removed.
                    val selected = catalogsRepository.selected(owner) - id
                    catalogsRepository.select(owner, selected)
                    downloads.remove(id)
                    // The installed ids, revisions and paused ids are read again after the removal
                    // instead of being edited locally.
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
                            pausedCatalogDownloads = paused,
                            activeCatalogId = collection.activeCatalogId.takeUnless { it == id },
                            adminBusy = false
                        )
                    }
                    // The callback runs only if the owner is still the one captured at the start.
                    if (state.value.collectionOwner == owner) onRemoved()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logError("Could not remove downloaded catalog", e)
                    updateCollection(owner) {
                        it.copy(
                            adminBusy = false,
                            adminError = Res.string.remove_downloaded_catalog_failed
                        )
                    }
                    // A failure may leave the selection or the files half changed, so a quiet
                    // reload rereads them. It is launched, not awaited, so it waits for this lock
                    // to be released and cannot deadlock.
                    loadCatalog(showLoading = false)
                }
            }
        }
    }

    // Saves the selected catalogs for the current collection owner under the catalog mutex,
    // then reloads the owner's catalog and favorites; failures are reported through the state.
    fun saveCatalogSelection(
        ids: Set<String>,
        onSaved: () -> Unit,
    ) {
        // Returns without an owner or while no operation can start.
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation) return
        mutableState.update { it.copy(adminBusy = true, adminError = null) }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    // The store gets the new selection first; the favorites and entries are then
                    // reloaded for it.
                    catalogsRepository.select(ownerId, ids)
                    val favorites = repository.loadFavoriteCoinIds(ownerId)
                    val catalog = repository.load(ownerId)
                    updateCollection(ownerId) {
                        it.copy(
                            catalog = catalog,
                            selectedCatalogIds = ids,
                            activeCatalogId = it.activeCatalogId?.takeIf { id -> id in ids },
                            favoriteCoinIds = favorites,
                            adminBusy = false,
                        )
                    }
                    // onSaved is skipped if the owner changed while the save was running.
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (error: Exception) {
                    logError("Could not select catalogs", error)
                    updateCollection(ownerId) {
                        it.copy(adminBusy = false, adminError = Res.string.catalogs_save_error)
                    }
                }
            }
        }
    }

    // id is passed unchanged to catalogsRepository.save, and onSaved runs through updateCatalogs
    // only after the list has been reloaded.
    fun saveCatalog(
        id: String?,
        name: String,
        onSaved: () -> Unit
    ) = updateCatalogs("Could not save catalog", onSaved) { ownerId -> catalogsRepository.save(ownerId, id, name) }

    // Moves a catalog to index in the owner's order, without a completion callback.
    fun moveCatalog(id: String, index: Int) =
        updateCatalogs("Could not move catalog", {}) { ownerId -> catalogsRepository.move(ownerId, id, index) }

    /** Runs one change of the catalog list for the current owner, then reloads the list. */
    private fun updateCatalogs(failure: String, onDone: () -> Unit, change: suspend (String) -> Unit) {
        // Returns without an owner or while no operation can start.
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation) return
        mutableState.update { it.copy(adminBusy = true, adminError = null) }
        scope.launch {
            // The lock keeps each change and reload together, so concurrent changes cannot
            // interleave their catalog lists.
            catalogUpdates.withLock {
                try {
                    change(ownerId)
                    val catalogs = catalogsRepository.load()
                    updateCollection(ownerId) { it.copy(catalogs = catalogs, adminBusy = false) }
                    // The callback runs only while the owner is still the one captured at the
                    // start; if it changed during the change, the callback is skipped.
                    if (state.value.collectionOwner == ownerId) onDone()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // The caller's failure text is used only for the log; the user sees
                    // catalogs_save_error for both save and move.
                    logError(failure, error)
                    updateCollection(ownerId) {
                        it.copy(adminBusy = false, adminError = Res.string.catalogs_save_error)
                    }
                }
            }
        }
    }

    // Does nothing for an unknown series id.
    fun addCatalogCoin(seriesId: String) {
        val series = state.value.series.firstOrNull { it.id == seriesId } ?: return
        mutableState.update {
            it.copy(
                catalogEdit = CatalogEditRequest(
                    coin = drafts.create().copy(
                        series = series.name,
                        catalogId = series.catalogId
                    ),
                    mints = emptySet(),
                    null,
                    fixedSeriesId = series.id
                ),
                adminError = null
            )
        }
    }

    // Removes a catalog for the current owner, reloads the dependent data and reports failures.
    fun deleteCatalog(id: String, onDeleted: () -> Unit) {
        // Returns without an owner or while no operation can start.
        val ownerId = state.value.collectionOwner ?: return
        if (!state.value.canStartOperation) return
        mutableState.update {
            it.copy(
                adminError = null,
                adminBusy = true
            )
        }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    // After the delete, the catalogs, entries, series, favorites, selection and
                    // plans are all reloaded, because any of them may refer to the deleted
                    // catalog.
                    catalogsRepository.delete(ownerId, id)
                    val collections = catalogsRepository.load()
                    val entries = repository.load(ownerId)
                    val series = repository.loadSeries()
                    val favorites = repository.loadFavoriteCoinIds(ownerId)
                    val catalogSelection = catalogsRepository.selected(ownerId)
                    val plans = plansRepository.load()
                    updateCollection(ownerId) {
                        // The deleted catalog can no longer be active, and a selected coin must still exist.
                        val nextActive = it.activeCatalogId.takeUnless { active -> active == null || active == id }
                        // The open coin stays selected only if the reloaded entries still contain
                        // it.
                        val nextSelected = it.selectedCoinId?.takeIf { selected -> entries.any { entry -> entry.coin.id == selected } }
                        it.copy(
                            catalog = entries,
                            catalogs = collections,
                            selectedCatalogIds = catalogSelection,
                            activeCatalogId = nextActive,
                            series = series,
                            favoriteCoinIds = favorites,
                            releasePlans = plans,
                            adminBusy = false,
                            selectedCoinId = nextSelected
                        )
                    }
                    // onDeleted runs only if the owner is still the one captured at the start.
                    if (state.value.collectionOwner == ownerId) {
                        onDeleted()
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    logError("Could not delete catalog", error)
                    updateCollection(ownerId) {
                        it.copy(
                            adminBusy = false,
                            adminError = Res.string.catalogs_delete_error
                        )
                    }
                }
            }
        }
    }

    // Does nothing when no coin is selected or the selected id is not in the catalog.
    fun editCatalogCoin() {
        val current = state.value
        val entry = current.catalog.firstOrNull { it.coin.id == current.selectedCoinId } ?: return
        mutableState.update {
            // The mint set is built from the coin's variants. originalId holds the coin's id,
            // which runSeriesChange later uses to drop the edit if the coin disappears.
            it.copy(
                catalogEdit = CatalogEditRequest(
                    coin = entry.coin,
                    mints = entry.variants.map(VariantHolding::mint).toSet(),
                    originalId = entry.coin.id,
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
        // An existing coin is edited as it is. Otherwise a draft is built from the plan and put
        // into the active catalog, or into "russia-modern" when no catalog is active.
        val source = existing ?: drafts.fromPlan(year, planned, series).copy(
            catalogId = state.value.activeCatalogId ?: "russia-modern",
        )
        // The mints come from the catalog entry with the same id; a new coin that is not in the
        // catalog starts with none.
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
                        planYear = year,
                        planNumber = planned.number,
                    ),
                    mints = plannedMints,
                    originalId = existing?.id,
                    fromPlan = true,
                ),
                adminError = null,
            )
        }
    }

    fun cancelCatalogEdit() {
        // Ignored while a change is being saved, so the edit being saved stays open until
        // runCatalogChange closes it.
        if (state.value.adminBusy) return
        mutableState.update {
            it.copy(
                catalogEdit = null,
                adminError = null,
            )
        }
    }

    // reverse chooses between the reverse and obverse photo, and null clears that side. Ignored
    // while a change is being saved.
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
        val ownerId = current.collectionOwner ?: return
        // Returns without an owner or while no operation can start.
        if (!current.canStartOperation) return
        mutableState.update { it.copy(adminBusy = true, adminError = null) }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    // The store returns the full updated plan list, which replaces releasePlans.
                    val plannedCoins = plansRepository.add(ownerId, draft)
                    // On the server the plan installs the catalog's new revision: both revisions are read again.
                    val installedRevisions = catalogDownloads?.installedRevisions()
                    val serverCatalogs = catalogDownloads?.refresh()
                    // Release plans are not tied to an owner here, so they are published even if
                    // the owner changed.
                    mutableState.update { it.copy(releasePlans = plannedCoins) }
                    updateCollection(ownerId) {
                        it.copy(
                            adminBusy = false,
                            installedCatalogRevisions = installedRevisions ?: it.installedCatalogRevisions,
                            serverCatalogs = serverCatalogs ?: it.serverCatalogs,
                        )
                    }
                    // onSaved runs only if the owner is still the one captured at the start.
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    logError("Could not add planned coin", exception)
                    // Access denial and duplicate plans get their own messages; every other
                    // failure shows plan_save_error.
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

    // catalogId, id and name go straight to the store's saveSeries inside the shared series change
    // flow.
    fun saveSeries(catalogId: String, id: String?, name: String, onSaved: () -> Unit) {
        runSeriesChange(onSaved) { ownerId ->
            repository.saveSeries(ownerId, catalogId, id, name)
        }
    }

    // The series is deleted inside the shared series change flow, which then reloads the series,
    // catalog and plans.
    fun deleteSeries(id: String, onDeleted: () -> Unit) {
        runSeriesChange(onDeleted) { ownerId ->
            repository.deleteSeries(ownerId, id)
        }
    }

    private fun runSeriesChange(
        onSaved: () -> Unit,
        operation: suspend (ownerId: String) -> Unit,
    ) {
        val current = state.value
        // Returns without an owner or while no operation can start.
        val ownerId = current.collectionOwner ?: return
        if (!current.canStartOperation) return
        mutableState.update { it.copy(adminBusy = true, adminError = null) }

        // Serialize with every other catalog mutation, run the operation, then reload
        // the series list, the catalog and the release plans before releasing the lock.
        scope.launch {
            catalogUpdates.withLock {
                try {
                    operation(ownerId)
                    val series = repository.loadSeries()
                    val catalog = repository.load(ownerId)
                    val plans = plansRepository.load()
                    // Plans are published without the owner check, like the other plan reloads in
                    // this class.
                    mutableState.update { it.copy(releasePlans = plans) }
                    updateCollection(ownerId) { current ->
                        val edit = current.catalogEdit
                        // Finds the edited coin's series in the list from before the change,
                        // matched by catalog id and name. It is null when no edit is open.
                        val original = current.series.firstOrNull {
                            it.catalogId == edit?.coin?.catalogId &&
                                it.name == edit?.coin?.series
                        }
                        // The same series id is looked up in the reloaded list. For example, if
                        // series s1 of the edit was renamed from "Old" to "New", renamed holds
                        // "New".
                        val renamed = series.firstOrNull { it.id == original?.id }
                        // Keep the selection only if the reloaded catalog still holds the coin
                        val selection = current.selectedCoinId?.takeIf { selectedId ->
                            catalog.any { it.coin.id == selectedId }
                        }
                        // Drop an edit whose coin is gone; follow a renamed series otherwise
                        val carriedEdit =
                            if (edit?.originalId != null &&
                                catalog.none { it.coin.id == edit.originalId }
                            ) {
                                // The coin being edited was deleted along with the series, so the
                                // editor closes.
                                null
                            } else if (edit != null && renamed != null) {
                                // The open edit follows the rename, so saving it later does not
                                // refer to the old series name.
                                edit.copy(coin = edit.coin.copy(series = renamed.name))
                            } else {
                                edit
                            }
                        current.copy(
                            catalog = catalog,
                            series = series,
                            selectedCoinId = selection,
                            catalogEdit = carriedEdit,
                            adminBusy = false,
                        )
                    }
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logError("Could not update catalog series", e)
                    // Access denial and duplicate series get their own messages; every other
                    // failure shows series_save_error.
                    val key = when (e) {
                        is StoreAccessDeniedException -> Res.string.admin_access_required
                        is DuplicateSeriesException -> Res.string.series_duplicate
                        else -> Res.string.series_save_error
                    }
                    updateCollection(ownerId) { current ->
                        current.copy(adminBusy = false, adminError = key)
                    }
                }
            }
        }
    }

    fun saveCatalogCoin(
        coin: Coin,
        mints: Set<String>,
        onSaved: () -> Unit,
    ) {
        // Saving needs an open edit; the request is captured now and passed to the save helper.
        val editRequest = state.value.catalogEdit ?: return
        // After a successful save the saved coin becomes the selected one.
        runCatalogChange(
            selectedCoinId = coin.id,
            onSaved = onSaved,
        ) { ownerId ->
            SaveCatalogCoin(editRequest, this@CoinsController, coin, mints).execute(ownerId)
        }
    }

    fun deleteCatalogCoin(onDeleted: () -> Unit) {
        // Does nothing when no coin is selected.
        val coinId = state.value.selectedCoinId ?: return
        deleteCatalogCoin(coinId, onDeleted)
    }

    fun deleteCatalogCoin(
        coinId: String,
        onDeleted: () -> Unit,
    ) {
        // After a successful delete no coin is selected.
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
        // Returns without an owner or while no operation can start.
        if (!currentState.canStartOperation) return
        mutableState.update {
            it.copy(
                adminBusy = true,
                adminError = null,
            )
        }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    // operation returns the owner's full catalog after the change, and that list
                    // replaces the state's catalog.
                    val catalog = operation(ownerId)
                    val releases = plansRepository.load()
                    val favoriteIds = repository.loadFavoriteCoinIds(ownerId)
                    // On the server the change installs the catalog's new revision: both revisions are read again.
                    val installedRevisions = catalogDownloads?.installedRevisions()
                    // Without a downloads source both reads are null, and the current values are
                    // kept.
                    val serverCatalogs = catalogDownloads?.refresh()
                    updateCollection(ownerId) {
                        it.copy(
                            catalog = catalog,
                            releasePlans = releases,
                            favoriteCoinIds = favoriteIds,
                            installedCatalogRevisions = installedRevisions ?: it.installedCatalogRevisions,
                            serverCatalogs = serverCatalogs ?: it.serverCatalogs,
                            selectedCoinId = selectedCoinId,
                            catalogEdit = null,
                            adminBusy = false,
                        )
                    }
                    if (state.value.collectionOwner == ownerId) onSaved()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    logError("Could not update catalog", error)
                    // Access denial and duplicate coins get their own messages; every other
                    // failure shows catalog_edit_error.
                    val message = if (error is StoreAccessDeniedException) {
                        Res.string.admin_access_required
                    } else if (error is DuplicateCatalogCoinException) {
                        Res.string.catalog_duplicate_coin
                    } else {
                        Res.string.catalog_edit_error
                    }
                    updateCollection(ownerId) {
                        it.copy(
                            adminBusy = false,
                            adminError = message,
                        )
                    }
                }
            }
        }
    }

    fun setSelectedCoinFavorite(favorite: Boolean) {
        // Does nothing when no coin is selected.
        state.value.selectedCoinId?.let { setCoinFavorite(it, favorite) }
    }

    fun setCoinFavorite(coinId: String, favorite: Boolean) {
        val current = mutableState.value
        val owner = current.collectionOwner ?: return
        // A coin with a favorite write still pending is ignored, so two toggles of one coin never
        // race.
        if (coinId in current.pendingFavorites) return
        // Marked pending before the launch; the mark is cleared on both success and failure.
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
                    throw error
                } catch (error: Exception) {
                    logError("Could not save favorite", error)
                    // Records which coin failed to save, and leaves the favorite set as it was.
                    updateCollection(owner) { it.copy(pendingFavorites = it.pendingFavorites - coinId, favoriteSaveErrorCoinId = coinId) }
                }
            }
        }
    }

    fun addFromCatalog(id: String) {
        val current = mutableState.value
        // Adding is refused while a coin is open, while quantities cannot change, or while the
        // same coin is already being added.
        if (current.selectedCoinId != null || !current.canChangeQuantities || id in current.pendingCatalogAdds) return
        val entry = current.catalog.firstOrNull { it.coin.id == id } ?: return
        // singleOrNull is null when the entry has no variants or has more than one.
        val variant = entry.variants.singleOrNull()
        // A single variant with quantity 0 is added directly. For example, mint "M" saves {"M": 1}
        // with quickAdd true, and the last argument is quickAdd. Any other coin opens in edit mode
        // marked as coming from the catalog.
        if (variant != null && variant.quantity == 0) saveQuantities(id, mapOf(variant.mint to 1), true)
        else mutableState.update { it.copy(selectedCoinId = id, editing = true, editingFromCatalog = true) }
    }

    // Leaves trade mode, so save writes the plain quantities.
    fun edit() { mutableState.update { it.copy(editing = true, editingTrade = false) } }
    // Trade editing needs a non-empty owner, changeable quantities and a selected coin whose total
    // is above zero.
    fun editTrade() { val current = mutableState.value; val entry = current.catalog.firstOrNull { it.coin.id == current.selectedCoinId } ?: return; if (current.collectionOwner != "" && current.canChangeQuantities && entry.total > 0L) mutableState.update { it.copy(editing = true, editingTrade = true) } }
    // The sale editor needs a non-zero total; the buy editor can open for any selected coin.
    fun editOffer(editor: OfferEditor) { val current = mutableState.value; val entry = current.catalog.firstOrNull { it.coin.id == current.selectedCoinId } ?: return; if (current.collectionOwner != "" && current.canChangeQuantities && (editor != OfferEditor.Sale || entry.total != 0L)) mutableState.update { it.copy(editingOffer = editor) } }
    // Each map is written for the selected coin through saveOffer; the map's contents go to the
    // store unchanged.
    fun saveSaleOffers(offers: Map<String, SaleOffer>) { saveOffer(OfferEditor.Sale) { owner, id -> repository.saveSaleOffers(owner, id, offers) } }
    fun saveBuyRequests(requests: Map<String, BuyRequest>) { saveOffer(OfferEditor.Buy) { owner, id -> repository.saveBuyRequests(owner, id, requests) } }

    // Writes the offer of the open editor under the catalog lock and stores the returned catalog.
    private fun saveOffer(
        editor: OfferEditor,
        write: suspend (String, String) -> List<CatalogEntry>
    ) {
        val current = state.value
        val owner = current.collectionOwner ?: return
        // An empty owner cannot save offers.
        if (owner.isEmpty()) return
        val coinId = current.selectedCoinId ?: return
        // The save must match the editor that is open. For example, saveBuyRequests does nothing
        // while the sale editor is open.
        if (
            current.editingOffer != editor ||
            !current.canChangeQuantities
        ) return
        // saving blocks openCoin, closeCoin and goBack until the write ends.
        mutableState.update {
            it.copy(
                saving = true,
                saveFailed = false
            )
        }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    val catalog = write(owner, coinId)
                    updateCollection(owner) {
                        // On success the offer editor closes; on failure it stays open with
                        // saveFailed set.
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
            // Ignored while saving; otherwise all editing modes are left and the coin is closed.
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
            // Steps back one level at a time: first the offer editor, then the editor opened from
            // the catalog (which closes the coin), then plain editing, and finally the coin
            // itself.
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
        // Saving requires edit mode and changeable quantities; in trade mode the trade quantities
        // are written.
        if (current.editing && current.canChangeQuantities) {
            saveQuantities(coinId, quantities, trading = current.editingTrade)
        }
    }

    private fun saveQuantities(
        coinId: String,
        quantities: Map<String, Int>,
        quickAdd: Boolean = false,
        trading: Boolean = false,
    ) {
        val ownerId = state.value.collectionOwner ?: return
        // Trade quantities need a non-empty owner.
        if (trading && ownerId.isEmpty()) return

        mutableState.update {
            // A quick add marks the coin as pending instead of setting saving, so the screen stays
            // usable. The pending mark blocks openCoin and a repeat addFromCatalog for that coin.
            if (quickAdd) {
                it.copy(
                    pendingCatalogAdds = it.pendingCatalogAdds + coinId,
                )
            } else {
                it.copy(saving = true, saveFailed = false)
            }
        }
        scope.launch {
            catalogUpdates.withLock {
                try {
                    // Both store calls return the owner's full catalog, which replaces the state's
                    // catalog.
                    val coins = if (trading) {
                        repository.saveTradeQuantities(ownerId, coinId, quantities)
                    } else {
                        repository.saveQuantities(ownerId, coinId, quantities)
                    }
                    updateCollection(ownerId) {
                        if (quickAdd) {
                            it.copy(
                                catalog = coins,
                                pendingCatalogAdds = it.pendingCatalogAdds - coinId,
                            )
                        } else {
                            // A coin opened from the catalog closes after saving; one opened
                            // normally stays selected. Either way, all editing modes end.
                            it.copy(
                                catalog = coins,
                                selectedCoinId = if (it.editingFromCatalog) null else it.selectedCoinId,
                                editing = false,
                                editingFromCatalog = false,
                                editingTrade = false,
                                saving = false,
                            )
                        }
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    logError("Could not save quantity", error)
                    updateCollection(ownerId) {
                        // Quick adds report failures through catalogSaveFailed, and edits through
                        // saveFailed.
                        if (quickAdd) {
                            it.copy(
                                pendingCatalogAdds = it.pendingCatalogAdds - coinId,
                                catalogSaveFailed = true,
                            )
                        } else {
                            it.copy(saving = false, saveFailed = true)
                        }
                    }
                }
            }
        }
    }

    fun clearCatalogSaveError() {
        mutableState.update { it.copy(catalogSaveFailed = false) }
    }

    fun resetQuantities() {
        val current = state.value
        val ownerId = current.collectionOwner ?: return
        // Returns without an owner or while no operation can start.
        if (!current.canStartOperation) return
        mutableState.update {
            // The status is set before the launch and ends as Reset or Failed.
            it.copy(resetQuantitiesStatus = ResetQuantitiesStatus.Resetting)
        }
        scope.launch {
            try {
                // The lock is inside the try, so a failure of the reset is caught and turned into
                // the Failed status.
                catalogUpdates.withLock {
                    val coins = repository.resetQuantities(ownerId)
                    updateCollection(ownerId) {
                        it.copy(
                            catalog = coins,
                            resetQuantitiesStatus = ResetQuantitiesStatus.Reset,
                        )
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logError("Could not reset collection quantities", error)
                updateCollection(ownerId) {
                    it.copy(resetQuantitiesStatus = ResetQuantitiesStatus.Failed)
                }
            }
        }
    }

    fun clearSettingsMessages() {
        mutableState.update { current ->
            when {
                // Messages are kept while an operation runs or a restore waits for confirmation,
                // so the confirm step cannot be dismissed from here.
                current.operationInProgress ||
                    current.backupStatus == BackupStatus.ConfirmRestore -> current

                else -> current.copy(
                    backupStatus = BackupStatus.Idle,
                    backupSkippedVariants = emptyList(),
                    backupSkippedCoinIds = emptySet(),
                    pdfExportStatus = PdfExportStatus.Idle,
                    resetQuantitiesStatus = ResetQuantitiesStatus.Idle,
                    guestTransferStatus = GuestTransferStatus.Idle,
                )
            }
        }
    }

    /**
     * Moves guest data into the current owner's collection. Skipped when there is no owner,
     * no operation can start or there is no guest data.
     */
    fun transferGuestData() {
        val current = state.value
        val userId = current.collectionOwner ?: return
        // The owner must be non-empty, an operation must be able to start, and guest data must
        // exist.
        if (userId == "" || !current.canStartOperation || !current.hasGuestData) return
        mutableState.update { it.copy(guestTransferStatus = GuestTransferStatus.Transferring) }
        scope.launch {
            try {
                catalogUpdates.withLock {
                    // The store returns the owner's entries after the move; favorites and the
                    // selection are read again because the move can change them.
                    val guestEntries = repository.transferGuestData(userId)
                    val guestFavorites = repository.loadFavoriteCoinIds(userId)
                    // Publish the reloaded entries, selection and favorites in one update; the
                    // active catalog is kept only while it is still selected.
                    val selectedCatalogIds = catalogsRepository.selected(userId)
                    updateCollection(userId) {
                        it.copy(
                            catalog = guestEntries,
                            selectedCatalogIds = selectedCatalogIds,
                            activeCatalogId = it.activeCatalogId?.takeIf(selectedCatalogIds::contains),
                            favoriteCoinIds = guestFavorites,
                            guestTransferStatus = GuestTransferStatus.Transferred
                        )
                    }
                }
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                logError("Could not transfer guest data", error)
                // Failures go through the owner check, so a late failure is dropped after an owner
                // switch.
                updateCollection(userId) { it.copy(guestTransferStatus = GuestTransferStatus.Failed) }
            }
        }
    }

    /**
     * Writes the current owner's entries of the selected catalogs, together with the favorite
     * coin ids, to a backup document.
     */
    fun exportBackup(location: String) {
        val current = state.value
        val userId = current.collectionOwner ?: return
        // Export needs a non-empty owner and the ability to start an operation.
        if (userId == "" || !current.canStartOperation) return
        runBackup(userId, BackupStatus.Exporting, BackupStatus.ExportFailed) {
            val catalogIds = catalogsRepository.selected(userId)
            // Only entries whose catalog is selected are written. For example, with the selection
            // {a}, coins of catalog b are left out, while the favorite ids are written unfiltered.
            val backupEntries = repository.load(userId).filter { it.coin.catalogId in catalogIds }
            backupFile.write(location, backupEntries, repository.loadFavoriteCoinIds(userId))
            updateCollection(userId) { it.copy(backupStatus = BackupStatus.Exported) }
        }
    }

    /**
     * Reads a backup document and, if the owner has not changed meanwhile, keeps it as a
     * restore that the user has to confirm.
     */
    fun readBackup(location: String) {
        val current = state.value
        val userId = current.collectionOwner ?: return
        // Reading needs a non-empty owner and the ability to start an operation.
        if (userId == "" || !current.canStartOperation) return
        runBackup(userId, BackupStatus.Reading, BackupStatus.ImportFailed) {
            // Reading only parses the document; nothing changes in the collection until
            // confirmRestore.
            val backup = backupFile.read(location)
            // The backup is kept only if the owner did not change during the read.
            if (state.value.collectionOwner == userId) {
                pendingRestore = backup
                updateCollection(userId) { it.copy(backupStatus = BackupStatus.ConfirmRestore) }
            }
        }
    }

    /**
     * Exports the selected catalog of the current collection owner as a PDF preview. Market values
     * are allowed only for a non-empty owner.
     */
    fun exportCatalogPdf(filters: CatalogFilterSelection) {
        val current = state.value
        val owner = current.collectionOwner ?: return
        // Returns while no operation can start, and the catalog chosen in the filters must be a
        // loaded one.
        if (!current.canStartOperation) return
        val catalog = current.catalogs.firstOrNull { it.id == filters.catalogId } ?: return
        mutableState.update { it.copy(pdfExportStatus = PdfExportStatus.Exporting) }
        scope.launch {
            try {
                // The owner's whole entry list is loaded; the filters passed along choose what the
                // exporter includes.
                val catalogs = repository.load(owner)
                // Market access follows whether the owner is non-empty.
                val exportFilters = filters.withMarketAccess(owner.isNotEmpty())
                val exportTitle = catalog.name
                val result = pdfExporter.write(
                    catalogs,
                    exportFilters,
                    exportTitle,
                )
                // The collection may have switched owners while the PDF was being written.
                if (state.value.collectionOwner != owner) {
                    // The written document is removed, so no preview is left behind for the wrong
                    // owner.
                    pdfExporter.delete(result)
                    return@launch
                }
                // The preview is published directly, since the owner check above has just passed.
                mutableState.update { it.copy(pdfExportStatus = PdfExportStatus.Idle, pdfPreview = result) }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                logError("Could not export catalog to PDF", exception)
                // Failures go through the owner check, so a late failure is dropped after an owner
                // switch.
                updateCollection(owner) { it.copy(pdfExportStatus = PdfExportStatus.Failed) }
            }
        }
    }

    fun closePdfPreview() {
        // Does nothing without a preview. The state is cleared before the document is deleted.
        val preview = state.value.pdfPreview ?: return
        mutableState.update { it.copy(pdfPreview = null) }
        pdfExporter.delete(preview)
    }

    fun confirmRestore() {
        val owner = state.value.collectionOwner ?: return
        // Restoring needs a non-empty owner and a backup waiting for confirmation.
        if (owner.isEmpty()) return
        val entries = pendingRestore ?: return
        // Cleared before the launch, so a second confirm finds nothing to restore.
        pendingRestore = null
        runBackup(owner, BackupStatus.Restoring, BackupStatus.RestoreFailed) {
            val restored = repository.restoreCollection(owner, entries)
            val favorites = repository.loadFavoriteCoinIds(owner)
            updateCollection(owner) {
                it.copy(
                    catalog = restored.catalog,
                    favoriteCoinIds = favorites,
                    backupStatus = if (restored.skippedVariants.isEmpty() && restored.skippedCoinIds.isEmpty()) {
                        BackupStatus.Restored
                    } else {
                        BackupStatus.RestoredWithSkips
                    },
                    backupSkippedVariants = restored.skippedVariants,
                    backupSkippedCoinIds = restored.skippedCoinIds,
                )
            }
            if (state.value.collectionOwner == owner) {
                // The follow-up refresh runs in its own coroutine, and only if the owner did not
                // change during the restore.
                scope.launch { refreshAfterRestore(this@CoinsController) }
            }
        }
    }

    fun cancelRestore() {
        // Only a restore waiting for confirmation can be cancelled; other statuses are left alone.
        if (state.value.backupStatus != BackupStatus.ConfirmRestore) return
        pendingRestore = null
        mutableState.update {
            it.copy(backupStatus = BackupStatus.Idle)
        }
    }

    // Clears only the report lists; backupStatus keeps its value.
    fun dismissBackupRestoreReport() {
        mutableState.update {
            it.copy(
                backupSkippedVariants = emptyList(),
                backupSkippedCoinIds = emptySet(),
            )
        }
    }

    private fun runBackup(
        owner: String,
        starting: BackupStatus,
        failed: BackupStatus,
        action: suspend () -> Unit,
    ) {
        // An empty owner starts nothing, and no status changes.
        if (owner.isEmpty()) return
        // Every backup run starts by clearing the skip report of any earlier restore.
        mutableState.update {
            it.copy(
                backupStatus = starting,
                backupSkippedVariants = emptyList(),
                backupSkippedCoinIds = emptySet(),
            )
        }
        scope.launch {
            try {
                // The account is checked before the action, so an exception thrown by
                // requireSignedIn ends the run with the failed status.
                accounts.requireSignedIn(owner)
                action()
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // The log names the starting status, which tells export, read and restore failures
                // apart.
                logError("Collection backup operation failed: $starting", exception)
                updateCollection(owner) { it.copy(backupStatus = failed) }
            }
        }
    }

    // Clearing the flag also lets a later autoDownloadSelected run past its error check.
    fun dismissCatalogDownloadError() {
        mutableState.update { it.copy(catalogDownloadError = false) }
    }

    /** Resumes a paused catalog download from its saved progress. */
    fun resumeCatalogDownload(id: String, onDownloaded: () -> Unit) = downloadCatalog(id, onDownloaded)
}
