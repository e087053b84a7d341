/*
 * Wipes one user's local data on the IO dispatcher: database rows in one transaction, then report
 * entries, then attachment files and two per-user JSON files.
 */
package com.valdetec.app.data

import android.content.Context
import android.util.AtomicFile
import androidx.room.withTransaction
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteAccountData(
    context: Context,
    database: CoinsDatabase,
    reports: LocalUserReports,
    userId: String
) = withContext(Dispatchers.IO) {
    // fromString throws on a malformed id, and the require rejects a non-canonical one, such as
    // uppercase hex, before the id reaches any query or file name.
    val normalizedId = UUID.fromString(userId).toString()
    require(normalizedId == userId)
    // Attachment references are read before the transaction because the rows that name them are
    // deleted inside it.
    val referencedAttachments = database.messages().attachmentsForUser(userId)
    database.withTransaction {
        database.coins().clearCollection(userId)
        database.coins().clearFavorites(userId)
        database.coins().clearUserCatalogs(userId)
        database.community().clearUserLinks(userId)
        database.community().clearUserFavorites(userId)
        database.messages().clearUserMessages(userId)
        database.messages().clearUserDrafts(userId)
    }
    val reportAttachments = reports.removeUser(userId)
    // Only attachments no longer referenced by any remaining message are removed
    val staleAttachments = referencedAttachments.filter {
        database.messages().attachmentReferences(it) == 0
    }.mapNotNull(MessageAttachment::decode)
    val attachments =
        (staleAttachments + reportAttachments).distinctBy(MessageAttachment::id)
    for (attachment in attachments) {
        val file = attachment.file(context)
        if (file.exists() && !file.delete()) {
            throw IllegalStateException("Could not delete account attachment")
        }
        // The result of deleting the parent folder is ignored, so a folder that still holds files
        // just stays.
        file.parentFile?.delete()
    }
    listOf("community-$userId.json", "sync-$userId.json").forEach {
        AtomicFile(File(context.noBackupFilesDir, it)).delete()
    }
}
