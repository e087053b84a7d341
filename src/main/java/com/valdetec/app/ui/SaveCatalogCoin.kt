/*
 * Saves an edited catalog coin and returns the repository's resulting entries. When the request is
 * pinned to a series, it first checks that the coin still matches that series.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin

internal class SaveCatalogCoin(
    private val request: CatalogEditRequest,
    private val controller: CoinsController,
    private val coin: Coin,
    private val mintIds: Set<String>,
) {
    suspend fun execute(ownerId: String): List<CatalogEntry> {
        val fixedSeries = request.fixedSeriesId
        if (fixedSeries != null) {
            // Throws IllegalStateException if the pinned series id no longer exists.
            val series = checkNotNull(controller.repository.loadSeries().firstOrNull { it.id == fixedSeries })
            // A mismatch throws IllegalArgumentException before anything is saved.
            require(coin.catalogId == series.catalogId && coin.series == series.name)
        }
        return controller.repository.saveCatalogCoin(ownerId, request.originalId, coin, mintIds)
    }
}
