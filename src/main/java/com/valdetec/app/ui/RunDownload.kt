/*
 * Runs one catalog download. On each progress report it calls markProgress, may update the owner's
 * collection state, and then publishes a Downloading transfer event named after the remote
 * catalog.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CatalogTransferStatus
import com.valdetec.app.data.ServerCatalog

internal suspend fun runDownload(
    downloads: CatalogDownloads,
    id: String,
    markProgress: () -> Unit,
    generation: Int,
    controller: CoinsController,
    ownerId: String?,
    transferId: String,
    remote: ServerCatalog,
) {
    downloads.download(id) { progress ->
        markProgress()
        // Only a download whose generation still equals the controller's current one writes state.
        // For example, one started at 2 after a bump to 3 is ignored here, but its event is still
        // sent below.
        if (generation == controller.catalogDownloadGeneration) {
            controller.updateCollection(ownerId) { it.copy(savedCatalogProgress = it.savedCatalogProgress + (id to progress), catalogDownload = progress) }
        }
        controller.onCatalogTransfer(
            CatalogTransferEvent(
                transferId = transferId,
                name = remote.catalog.name,
                status = CatalogTransferStatus.Downloading,
                progress = progress,
            ),
        )
    }
}
