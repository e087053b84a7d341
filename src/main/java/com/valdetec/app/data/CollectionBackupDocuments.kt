/*
 * Abstraction for writing a collection backup to a location and reading it back.
 */
package com.valdetec.app.data

interface CollectionBackupDocuments {
    suspend fun write(location: String, entries: List<CatalogEntry>, favoriteIds: Set<String>)
    suspend fun read(location: String): List<CollectionBackupEntry>
}
