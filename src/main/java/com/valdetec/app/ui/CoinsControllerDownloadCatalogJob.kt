/*
 * Runs one catalog download for a collection owner, reloads the collection data, and reports each
 * outcome as a transfer event. run wraps startDownload: timeouts and CatalogStalledException
 * become TimedOut, other exceptions become Failed, and cancellation emits Cancelled and is
 * rethrown. Collection state is only written while generation still equals
 * controller.catalogDownloadGeneration, so a superseded job cannot overwrite newer state. The
 * steps run in order: unpause, show saved progress, run the transfer, reload under catalogUpdates,
 * emit Completed, then call onDownloaded.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadStage
import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CatalogTransferStatus
import com.valdetec.app.data.ServerCatalog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class CoinsControllerDownloadCatalogJob(
    private val downloads: CatalogDownloads,
    private val id: String,
    private val generation: Int,
    private val controller: CoinsController,
    private val ownerId: String,
    private val transferId: String,
    private val remote: ServerCatalog,
    private val onDownloaded: () -> Unit,
) {
    suspend fun run() {
        try {
            startDownload()
        } catch (error: TimeoutCancellationException) {
            failed(CatalogDownloadIssue.TimedOut, CatalogTransferStatus.TimedOut)
        } catch (error: CancellationException) {
            controller.onCatalogTransfer(
                CatalogTransferEvent(transferId, remote.catalog.name, CatalogTransferStatus.Cancelled),
            )
            throw error
        } catch (error: Exception) {
            controller.logError("Could not download catalog", error)
            if (error is CatalogStalledException) {
                failed(CatalogDownloadIssue.TimedOut, CatalogTransferStatus.TimedOut)
            } else {
                failed(CatalogDownloadIssue.Failed, CatalogTransferStatus.Failed)
            }
        } finally {
            // Download state is cleared after success, failure and cancellation alike, but only if
            // the job is still the current generation.
            if (generation == controller.catalogDownloadGeneration) controller.updateCollection(ownerId) { it.clearDownloadState() }
        }
    }

    private suspend fun startDownload() {
        // Clears the automatic-pause flag that failed sets to true, so a retry starts unpaused.
        downloads.pauseAutomatic(id, false)
        // When no progress was saved, this is null and nothing is shown until the transfer reports
        // progress.
        val progress = downloads.savedProgress(id)?.copy(stage = CatalogDownloadStage.Checking)
        if (progress != null && generation == controller.catalogDownloadGeneration) {
            controller.updateCollection(ownerId) { state -> state.copy(catalogDownload = progress) }
            controller.onCatalogTransfer(
                CatalogTransferEvent(transferId, remote.catalog.name, CatalogTransferStatus.Downloading, progress),
            )
        }
        // coroutineScope waits for every child the transfer launches before the collection is
        // reloaded. If one child fails, the scope cancels the others and the error reaches run.
        coroutineScope {
            with(DownloadCatalogTransfer(downloads, id, generation, controller, ownerId, transferId, remote)) { execute() }
        }
        reloadCollection()
        controller.onCatalogTransfer(
            CatalogTransferEvent(transferId, remote.catalog.name, CatalogTransferStatus.Completed),
        )
        // Even after Completed is emitted, the callback is skipped if a newer download started or
        // another owner's collection is now displayed.
        if (generation == controller.catalogDownloadGeneration && controller.state.value.collectionOwner == ownerId) onDownloaded()
    }

    private suspend fun reloadCollection() {
        // The lock keeps this reload from interleaving with other catalog updates. All sources are
        // loaded before the one state update, so the UI never sees a partial mix.
        controller.catalogUpdates.withLock {
            val coins = controller.repository.load(ownerId)
            val catalogs = controller.catalogsRepository.load()
            val series = controller.repository.loadSeries()
            val plans = controller.plansRepository.load()
            val installed = downloads.installed()
            val installedRevisions = downloads.installedRevisions()
            controller.updateCollection(ownerId) { state ->
                state.copy(
                    catalog = coins,
                    catalogs = catalogs,
                    installedCatalogIds = installed,
                    installedCatalogRevisions = installedRevisions,
                    series = series,
                    releasePlans = plans,
                )
            }
        }
    }

    private suspend fun failed(issue: CatalogDownloadIssue, status: CatalogTransferStatus) {
        // Marks the catalog as paused, records why, and raises the error flag for the current
        // generation only.
        if (generation == controller.catalogDownloadGeneration) controller.updateCollection(ownerId) { state ->
            state.copy(
                pausedCatalogDownloads = state.pausedCatalogDownloads + id,
                catalogDownloadIssues = state.catalogDownloadIssues + (id to issue),
                catalogDownloadError = true,
            )
        }
        try {
            // NonCancellable lets the paused flag be persisted even while the surrounding
            // coroutine is being cancelled.
            withContext(NonCancellable) { downloads.pauseAutomatic(id, true) }
        } catch (persistenceError: Exception) {
            // A persistence error is logged and swallowed so the failure event is still emitted.
            controller.logError("Could not persist paused catalog", persistenceError)
        }
        controller.onCatalogTransfer(CatalogTransferEvent(transferId, remote.catalog.name, status))
    }

    private fun CoinsState.clearDownloadState(): CoinsState = copy(
        catalogDownload = null,
        automaticCatalogDownload = false,
    )
}
