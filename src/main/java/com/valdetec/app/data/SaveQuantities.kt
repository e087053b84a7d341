/*
 * Checks access and the coin's mints, then merges each requested quantity into the owner's stored
 * entry and returns the owner's refreshed catalog.
 */
package com.valdetec.app.data

// Stores per-mint quantities for a coin; entries that drop to zero are removed.
suspend fun CoinsRepository.saveQuantitiesInTransaction(administratorId: String?, ownerId: String, coinId: String, quantities: Map<String, Int>): List<CatalogEntry> {
    administratorId?.let { requireOfferAccess(ownerId, it) }
    val mints = dao.loadCoinMints(coinId).toSet()
    // Fails if the coin has no mints or any requested mint is unknown; an empty quantities map
    // passes.
    require(mints.isNotEmpty() && quantities.keys.all { it in mints })
    val existing = dao.loadCoinQuantities(ownerId, coinId).associateBy { it.mint }
    for ((mint, quantity) in quantities) {
        val updated = (existing[mint] ?: CollectionEntry(ownerId, coinId, mint, 0)).withQuantity(quantity)
        // A row is deleted only when both quantity and buyQuantity are zero.
        if (updated.quantity == 0 && updated.buyQuantity == 0) dao.removeQuantity(ownerId, coinId, mint) else dao.storeQuantity(updated)
    }
    return readCatalog(ownerId)
}
