package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CatalogTransferStatus
import com.valdetec.app.data.ServerCatalog
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource

internal suspend fun runDownload(
    downloads: CatalogDownloads,
    id: String,
    lastProgress: Ref.ObjectRef<TimeSource.Monotonic.ValueTimeMark>,
    generation: Int,
    controller: CoinsController,
    ownerId: String?,
    transferId: String,
    remote: ServerCatalog,
) {
    downloads.download(id) { progress ->
        lastProgress.element = TimeSource.Monotonic.markNow()
        // Progress from an older download generation stays out of collection state but is still
        // reported as a transfer event.
        if (generation == controller.catalogDownloadGeneration) {
            controller.updateCollection(ownerId) { it.copy(savedCatalogProgress = it.savedCatalogProgress + (id to progress), downloadProgress = progress) }
        }
        controller.onCatalogTransfer(
            CatalogTransferEvent(
                operationId = transferId,
                catalogName = remote.catalog.name,
                status = CatalogTransferStatus.Downloading,
                downloadProgress = progress,
            ),
        )
    }
}
