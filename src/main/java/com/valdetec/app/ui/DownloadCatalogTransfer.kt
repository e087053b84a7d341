/*
 * Runs one catalog download and a watchdog coroutine side by side in the caller's scope, with a
 * cap on the download's total time. The download reports progress through the markProgress
 * callback, which stamps lastProgress. The watchdog reads that stamp through a lambda. The
 * watchdog is cancelled however the download ends.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.ServerCatalog
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class DownloadCatalogTransfer(
    private val downloads: CatalogDownloads,
    private val id: String,
    private val generation: Int,
    private val controller: CoinsController,
    private val ownerId: String,
    private val transferId: String,
    private val remote: ServerCatalog,
) {
    suspend fun CoroutineScope.execute() {
        // Shared between the transfer and the watchdog, which checks how long ago progress was made.
        var lastProgress = TimeSource.Monotonic.markNow()
        // The lambda reads lastProgress each time it is called, so watchStall sees each new stamp,
        // not only the one taken at launch.
        val watchdog = launch {
            watchStall { lastProgress }
        }
        try {
            // 600_000 ms is 10 minutes; when it expires, TimeoutCancellationException leaves
            // execute after the finally block runs.
            withTimeout(600_000L) {
                runDownload(
                    downloads = downloads,
                    id = id,
                    markProgress = { lastProgress = TimeSource.Monotonic.markNow() },
                    generation = generation,
                    controller = controller,
                    ownerId = ownerId,
                    transferId = transferId,
                    remote = remote,
                )
            }
        } finally {
            // Without this, the launched watchdog would stay a live child of the caller's scope
            // after the download ends.
            watchdog.cancel()
        }
    }
}
