/*
 * Reads and writes collection backups through a ContentResolver on the IO dispatcher. Before
 * opening a stream, both directions check that the document's display name ends in .coins. Writing
 * encodes the entries and favorite ids with CollectionBackupCodec and writes the result as UTF-8.
 * Reading loads the UTF-8 text, removes a leading byte order mark, and decodes it.
 */
package com.valdetec.app.data

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import java.io.Reader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.text.Charsets
import kotlin.text.Regex
import kotlin.text.RegexOption

class CollectionBackupFile(
    private val resolver: ContentResolver,
) {
    suspend fun write(uri: Uri, entries: List<CatalogEntry>, favoriteIds: Set<String>) =
        withContext(Dispatchers.IO) {
            requireCoinsExtension(uri)
            val text = CollectionBackupCodec.encode(entries, favoriteIds)
            // Mode "wt" truncates the document, so a shorter backup leaves no bytes from an older,
            // longer one.
            val out = resolver.openOutputStream(uri, "wt")
                ?: error("Could not open backup for writing")
            out.bufferedWriter(Charsets.UTF_8).use { it.write(text) }
        }

    suspend fun read(uri: Uri): List<CollectionBackupEntry> = withContext(Dispatchers.IO) {
        requireCoinsExtension(uri)
        val input = resolver.openInputStream(uri)
            ?: error("Could not open backup for reading")
        input.bufferedReader(Charsets.UTF_8).use { reader ->
            CollectionBackupCodec.decode(reader.readBackupText())
        }
    }

    // Accepts "name.coins" as well as copies renamed like "name.coins (1)".
    private fun requireCoinsExtension(uri: Uri) {
        val displayName = resolver
            .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                } else {
                    null
                }
            }
        // A missing display name fails this check, and matching ignores case: "Coins.COINS (2)"
        // passes, while "name.coins.txt" fails.
        require(displayName != null && displayName.matches(Regex(".+\\.coins(?:\\s*\\([0-9]+\\))?", RegexOption.IGNORE_CASE))) {
            "Expected a file name ending in .coins"
        }
    }
}

private fun Reader.readBackupText(): String {
    val maxLength = 16 * 1024 * 1024
    val buffer = CharArray(DEFAULT_BUFFER_SIZE)
    val text = StringBuilder()
    while (true) {
        val count = read(buffer)
        if (count == -1) break
        // The limit is checked before each append, so the text never exceeds 16 * 1024 * 1024
        // characters; larger input throws IllegalArgumentException.
        require(text.length + count <= maxLength) { "Collection backup is too large" }
        text.appendRange(buffer, 0, count)
    }
    // A leading U+FEFF byte order mark is removed here so the decoder never sees it.
    return text.toString().removePrefix("\uFEFF")
}
