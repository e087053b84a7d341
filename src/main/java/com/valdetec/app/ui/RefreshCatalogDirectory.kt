/*
 * Refreshes one owner's list of server catalogs. It first shows any cached catalogs, then replaces
 * them with a fresh fetch that has a time limit. Any outcome other than cancellation clears the
 * loading flag.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class RefreshCatalogDirectory(
    private val downloads: CatalogDownloads,
    private val controller: CoinsController,
    private val ownerId: String,
) {
    suspend fun execute() {
        try {
            val cache = downloads.available()
            // The cache only fills an empty list, so catalogs already in state are never
            // overwritten by older cached ones.
            if (cache.isNotEmpty() && controller.state.value.serverCatalogs.isEmpty()) controller.updateCollection(ownerId) { it.copy(serverCatalogs = cache) }
            // 15_000 ms is 15 seconds.
            val catalogs = withTimeout(15_000L) { downloads.refresh() }
            controller.updateCollection(ownerId) { it.copy(serverCatalogs = catalogs, catalogDirectoryLoading = false) }
        } catch (timeout: TimeoutCancellationException) {
            // This catch must stay before the CancellationException one, because a timeout is
            // itself a cancellation and would otherwise be rethrown.
            controller.updateCollection(ownerId) { it.copy(catalogDirectoryLoading = false, catalogDirectoryError = true) }
        } catch (cancelled: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate instead of being shown as a catalog
            // error.
            throw cancelled
        } catch (error: Exception) {
            controller.logError("Could not refresh server catalogs", error)
            controller.updateCollection(ownerId) { it.copy(catalogDirectoryLoading = false, catalogDirectoryError = true) }
        }
    }
}
