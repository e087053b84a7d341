/*
 * Pauses automatic downloading for the download's catalog; skipped when catalogDownloads is null.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloadProgress

internal suspend fun cancelCatalogDownload(controller: CoinsController, download: CatalogDownloadProgress) {
    controller.catalogDownloads?.pauseAutomatic(id = download.catalogId, paused = true)
}
