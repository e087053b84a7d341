/*
 * Implements CollectionStore by delegating every call to CoinsRepository inside storageCall.
 * Changes to an owner's personal collection go through the private personal helper, so an optional
 * PersonalSync can wrap them. Catalog coin edits go to an optional ServerCatalogAdmin when one is
 * present, and the local list is reread afterwards. Reads, series edits and guest-data calls
 * bypass both optional collaborators, so with neither one supplied every call is a plain
 * repository call.
 */
package com.valdetec.app.data

class AndroidCollectionStore(
    private val repository: CoinsRepository,
    private val sync: PersonalSync? = null,
    private val catalogAdmin: ServerCatalogAdmin? = null,
) : CollectionStore {
    // Routes changes to the owner's personal collection through the sync layer when one is configured.
    private suspend fun <T> personal(
        owner: String,
        replace: Boolean = false,
        operation: suspend () -> T,
    ): T =
        storageCall {
            // With no sync, the replace flag has no effect and the operation runs directly.
            // Otherwise the operation is handed to sync.mutate together with the owner and
            // replace.
            if (sync == null) operation() else sync.mutate(owner = owner, replace = replace, operation)
        }
    override suspend fun load(ownerId: String): List<CatalogEntry> =
        storageCall { repository.load(ownerId) }

    override suspend fun loadFavoriteCoinIds(ownerId: String): Set<String> =
        storageCall { repository.loadFavoriteCoinIds(ownerId) }

    override suspend fun loadSeries(): List<CatalogSeries> =
        storageCall { repository.loadSeries() }

    /**
     * Series save and delete take an ownerId but skip personal, so they are never routed through
     * the sync layer.
     */
    override suspend fun saveSeries(ownerId: String, catalogId: String, id: String?, name: String) =
        storageCall { repository.saveSeries(ownerId, catalogId, id, name) }

    override suspend fun deleteSeries(ownerId: String, id: String) =
        storageCall { repository.deleteSeries(ownerId, id) }
    override suspend fun setFavorite(ownerId: String, coinId: String, favorite: Boolean) =
        personal(ownerId) { repository.setFavorite(ownerId, coinId, favorite) }

    override suspend fun resetQuantities(ownerId: String): List<CatalogEntry> =
        personal(ownerId) { repository.resetQuantities(ownerId) }

    override suspend fun clearGuestCollection() =
        storageCall { repository.clearGuestCollection() }

    override suspend fun hasGuestData(): Boolean =
        storageCall { repository.hasGuestData() }

    /**
     * Guest transfer is the only call that passes replace = true to the sync layer.
     */
    override suspend fun transferGuestData(ownerId: String): List<CatalogEntry> =
        personal(ownerId, replace = true) { repository.transferGuestData(ownerId) }

    override suspend fun restoreCollection(
        ownerId: String,
        entries: List<CollectionBackupEntry>,
    ): CollectionRestoreResult = personal(ownerId) { repository.restoreCollection(ownerId, entries) }

    override suspend fun saveCatalogCoin(
        ownerId: String,
        originalId: String?,
        coin: Coin,
        mints: Set<String>,
    ): List<CatalogEntry> {
        // With no catalogAdmin, the repository saves the coin itself and its returned list is used
        // as the result.
        val remote = catalogAdmin ?: return storageCall {
            repository.saveCatalogCoin(ownerId, originalId, coin, mints)
        }
        return storageCall {
            // The validation result is discarded, so this step can only stop the save by throwing.
            // Because it runs before remote.save, a throw here keeps the coin from being sent.
            // allowPublishedCreate comes from whether the remote reports this owner's coin id as
            // published.
            repository.validateCatalogCoin(
                ownerId = ownerId,
                originalId = originalId,
                coin = coin,
                mints = mints,
                allowPublishedCreate = remote.wasPublished(ownerId, coin.id),
            )
            remote.save(ownerId, coin, mints)
            // The result is reread from the repository after the remote save, rather than taken
            // from the remote call.
            repository.load(ownerId)
        }
    }

    override suspend fun deleteCatalogCoin(ownerId: String, coinId: String): List<CatalogEntry> {
        val remote = catalogAdmin ?: return storageCall { repository.deleteCatalogCoin(ownerId, coinId) }
        return storageCall {
            // On this path the remote delete runs first, and the repository's own
            // deleteCatalogCoin is never called. Only a reload follows.
            remote.delete(ownerId, coinId)
            repository.load(ownerId)
        }
    }

    override suspend fun saveQuantities(
        ownerId: String,
        coinId: String,
        quantities: Map<String, Int>,
        administratorId: String?,
    ): List<CatalogEntry> =
        personal(ownerId) {
            // administratorId is passed through unchanged, while the sync wrapper is keyed on
            // ownerId alone.
            repository.saveQuantities(ownerId, coinId, quantities, administratorId)
        }

    override suspend fun saveSaleOffers(
        ownerId: String,
        coinId: String,
        offers: Map<String, SaleOffer>,
        administratorId: String?,
    ): List<CatalogEntry> =
        personal(ownerId) {
            repository.saveSaleOffers(ownerId, coinId, offers, administratorId)
        }

    override suspend fun saveBuyRequests(
        ownerId: String,
        coinId: String,
        requests: Map<String, BuyRequest>,
        administratorId: String?,
    ): List<CatalogEntry> =
        personal(ownerId) { repository.saveBuyRequests(ownerId, coinId, requests, administratorId) }

    override suspend fun saveTradeQuantities(
        ownerId: String,
        coinId: String,
        quantities: Map<String, Int>,
        administratorId: String?,
    ): List<CatalogEntry> = personal(ownerId) {
        repository.saveTradeQuantities(ownerId, coinId, quantities, administratorId)
    }

}
