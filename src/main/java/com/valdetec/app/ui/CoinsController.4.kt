package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadProgress
import com.valdetec.app.data.CatalogDownloadStage
import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CatalogTransferStatus
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoinsController(
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
    private val catalogDownloads: CatalogDownloads?,
    private val onCatalogTransfer: (CatalogTransferEvent) -> Unit = {},
    private val mutableState: MutableStateFlow<CoinsState>,
) {
    val state: StateFlow<CoinsState> = mutableState

    private var catalogDownloadJob: Job? = null
    private var catalogDownloadGeneration = 0
    private val catalogTransferSession = UUID.randomUUID().toString()

    fun downloadCatalog(
        id: String,
        onDownloaded: () -> Unit,
    ) {
        val downloads = catalogDownloads ?: return
        val ownerId = state.value.collectionOwner ?: return
        // Only one download may run at a time.
        if (!state.value.canStartOperation || state.value.catalogDownload != null) return
        // Unknown catalogs are ignored.
        if (state.value.serverCatalogs.none { it.catalog.id == id }) return
        val remote = state.value.serverCatalogs.first { it.catalog.id == id }
        // Already installed at the server's revision: report success at once, with no state change
        // and no transfer event.
        if (id in state.value.installedCatalogIds &&
            state.value.installedCatalogRevisions[id] == remote.revision
        ) {
            onDownloaded()
            return
        }
        // Each start gets a new token. The transfer id joins it with the session UUID, e.g.
        // "<uuid>:3" for the third start in this controller.
        catalogDownloadGeneration += 1
        val token = catalogDownloadGeneration
        val transferId = "$catalogTransferSession:$token"
        // Resumes from saved progress with the stage reset to Checking; otherwise starts at zero.
        val initialProgress = state.value.savedCatalogProgress[id]
            ?.copy(stage = CatalogDownloadStage.Checking)
            ?: CatalogDownloadProgress(id, 0, 0)
        mutableState.update {
            it.copy(
                pausedCatalogDownloads = it.pausedCatalogDownloads - id,
                catalogDownloadIssues = it.catalogDownloadIssues - id,
                catalogDownload = initialProgress,
                catalogDownloadFailed = false,
            )
        }
        onCatalogTransfer(
            CatalogTransferEvent(
                transferId = transferId,
                catalogName = remote.catalog.name,
                status = CatalogTransferStatus.Started,
                progress = initialProgress,
            ),
        )
        catalogDownloadJob =
            scope.launch {
                runCatalogDownload(
                    downloads,
                    id,
                    token,
                    ownerId,
                    transferId,
                    remote,
                    onDownloaded,
                )
            }
    }

    fun cancelCatalogDownload() {
        val download = state.value.catalogDownload ?: return
        // Built before the generation is bumped, so this matches the transferId the running
        // download was started with.
        val transferId = "$catalogTransferSession:$catalogDownloadGeneration"
        val catalogName =
            state.value.catalogs.firstOrNull { it.id == download.catalogId }?.name
                ?: state.value.serverCatalogs.firstOrNull { it.catalog.id == download.catalogId }?.catalog?.name
                .orEmpty()
        // Bumping the generation here marks the running download's token as stale, so its later
        // results can be told apart from a newer download's.
        catalogDownloadGeneration += 1
        mutableState.update {
            it.copy(
                catalogDownload = null,
                pausedCatalogDownloads = it.pausedCatalogDownloads + download.catalogId,
                catalogDownloadIssues =
                    it.catalogDownloadIssues +
                        (download.catalogId to CatalogDownloadIssue.Cancelled),
                catalogDownloadCompleted = false,
            )
        }
        val job = catalogDownloadJob
        job?.cancel()
        scope.launch {
            try {
                // Persisting runs under NonCancellable so it finishes even if the scope is
                // cancelled meanwhile.
                withContext(NonCancellable) {
                    persistCancelledDownload(download)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (e: Exception) {
                logError("Could not persist cancelled catalog", e)
            }
            // Waits for the cancelled job to stop before reloading, so the reload does not race
            // its last writes.
            job?.join()
            loadCatalog(showLoading = false)
        }
        onCatalogTransfer(
            CatalogTransferEvent(
                transferId = transferId,
                catalogName = catalogName,
                status = CatalogTransferStatus.Cancelled,
            ),
        )
    }

}
