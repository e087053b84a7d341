/*
 * Adapts CollectionBackupFile to CollectionBackupDocuments by parsing each string location as an
 * Android Uri, then writing entries with favorite ids or reading backup entries.
 */
package com.valdetec.app.data

import android.net.Uri

class AndroidCollectionBackupDocuments(
    private val file: CollectionBackupFile
) : CollectionBackupDocuments {
    override suspend fun write(
        location: String,
        entries: List<CatalogEntry>,
        favoriteIds: Set<String>
    ) = file.write(Uri.parse(location), entries, favoriteIds)

    override suspend fun read(location: String): List<CollectionBackupEntry> =
        file.read(Uri.parse(location))
}
