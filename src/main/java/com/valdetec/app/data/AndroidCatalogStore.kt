/*
 * Implements CatalogStore by reading catalogs from the coins database and sending selection, save,
 * delete and move calls to the repository. Each call is wrapped in storageCall, so a
 * SecurityException surfaces as StoreAccessDeniedException.
 */
package com.valdetec.app.data

class AndroidCatalogStore(
    private val database: CoinsDatabase,
    private val repository: CatalogsRepository,
    private val sync: PersonalSync? = null
) : CatalogStore {
    override suspend fun load(): List<CoinCatalog> = storageCall { database.coins().loadCatalogs() }
    override suspend fun selected(ownerId: String): Set<String> =
        storageCall { repository.selected(ownerId) }

    override suspend fun select(ownerId: String, ids: Set<String>) = storageCall {
        // When a PersonalSync is present, the selection write runs inside sync.mutate for that
        // owner. Without one, it goes straight to the repository.
        if (sync == null) repository.select(ownerId, ids) else sync.mutate(ownerId) {
            repository.select(ownerId, ids)
        }
    }

    override suspend fun save(ownerId: String, id: String?, name: String) =
        storageCall { repository.save(ownerId, id, name) }

    override suspend fun delete(ownerId: String, id: String) =
        storageCall { repository.delete(ownerId, id) }

    override suspend fun move(ownerId: String, id: String, index: Int) =
        storageCall { repository.move(ownerId, id, index) }
}
