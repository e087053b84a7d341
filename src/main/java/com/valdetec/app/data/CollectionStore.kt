/*
 * Declares the suspend contract for loading and changing a user's catalog, series, favorites and
 * guest data. Most mutators return the refreshed `List<CatalogEntry>`, so callers can replace
 * their state with the returned list instead of calling `load` again.
 */
package com.valdetec.app.data

interface CollectionStore {
    suspend fun load(ownerId: String): List<CatalogEntry>
    suspend fun loadSeries(): List<CatalogSeries>
    suspend fun loadFavoriteCoinIds(ownerId: String): Set<String>
    suspend fun hasGuestData(): Boolean
    suspend fun transferGuestData(ownerId: String): List<CatalogEntry>
    suspend fun clearGuestCollection()
    /**
     * The four per-coin save methods share one shape: an owner, a coin id, a map of values by
     * string key, and an optional `administratorId` that defaults to null.
     */
    suspend fun saveQuantities(
        ownerId: String,
        coinId: String,
        quantities: Map<String, Int>,
        administratorId: String? = null
    ): List<CatalogEntry>
    suspend fun saveTradeQuantities(
        ownerId: String,
        coinId: String,
        quantities: Map<String, Int>,
        administratorId: String? = null
    ): List<CatalogEntry>
    suspend fun saveSaleOffers(
        ownerId: String,
        coinId: String,
        offers: Map<String, SaleOffer>,
        administratorId: String? = null
    ): List<CatalogEntry>
    suspend fun saveBuyRequests(
        ownerId: String,
        coinId: String,
        requests: Map<String, BuyRequest>,
        administratorId: String? = null
    ): List<CatalogEntry>
    suspend fun setFavorite(ownerId: String, coinId: String, favorite: Boolean)
    suspend fun resetQuantities(ownerId: String): List<CatalogEntry>
    suspend fun deleteCatalogCoin(ownerId: String, coinId: String): List<CatalogEntry>
    /**
     * `originalId` is nullable, and `mints` gives the set of strings stored along with the coin.
     */
    suspend fun saveCatalogCoin(
        ownerId: String,
        originalId: String?,
        coin: Coin,
        mints: Set<String>
    ): List<CatalogEntry>
    suspend fun saveSeries(ownerId: String, catalogId: String, id: String?, name: String)
    suspend fun deleteSeries(ownerId: String, id: String)
    /**
     * Unlike the other bulk operations, restore returns a `CollectionRestoreResult` rather than
     * catalog entries.
     */
    suspend fun restoreCollection(
        ownerId: String,
        entries: List<CollectionBackupEntry>
    ): CollectionRestoreResult
}
