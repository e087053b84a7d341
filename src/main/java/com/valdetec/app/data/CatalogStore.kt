/*
 * Suspend operations that load all catalogs and, per owner, save, delete, reorder and select
 * catalog ids.
 */
package com.valdetec.app.data

interface CatalogStore {
    suspend fun load(): List<CoinCatalog>
    suspend fun save(ownerId: String, id: String?, name: String)
    suspend fun delete(ownerId: String, id: String)
    suspend fun move(ownerId: String, id: String, index: Int)
    suspend fun selected(ownerId: String): Set<String>
    suspend fun select(ownerId: String, ids: Set<String>)
}
