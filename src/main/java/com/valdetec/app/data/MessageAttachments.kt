/*
 * Copies content from a Uri into a private directory per attachment, limiting size while streaming
 * and optionally re-encoding images as JPEG. copyMessageAttachment takes the name and declared
 * size from the resolver and builds a draft with a random UUID. It places the draft with file,
 * which confines paths to the attachment root. On success the transfer is marked Ready; on failure
 * the partial file is deleted before the error is rethrown.
 */
package com.valdetec.app.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 26,214,400 is 25 × 1024 × 1024 and 67,108,864 is 64 × 1024 × 1024. The larger limit applies only
 * to image sources that will be compressed.
 */
private const val MESSAGE_ATTACHMENT_MAX = 26_214_400L
private const val MESSAGE_PHOTO_SOURCE_MAX = 67_108_864L

// Resolves the attachment's file under the app's attachment directory, rejecting ids and names that could escape it.
fun MessageAttachment.file(context: Context): File {
    // fromString rejects ids that are not UUIDs, and the round-trip comparison also rejects
    // non-canonical spellings such as uppercase.
    val canonicalId = UUID.fromString(id).toString()
    require(canonicalId == id && name.isNotBlank() && name != "." && name != ".." &&
        name.none { it == '/' || it == '\\' || it.isISOControl() })
    val root = File(context.filesDir, "message-attachments").canonicalFile
    val file = File(File(root, id), name).canonicalFile
    // Both paths are canonical, so symlinks and dot segments are resolved before this prefix
    // check.
    require(file.toPath().startsWith(root.toPath()))
    return file
}

suspend fun copyMessageAttachment(context: Context, uri: Uri, compressImages: Boolean = false): MessageAttachment =
    withContext(Dispatchers.IO) {
    val resolver = context.contentResolver
    var declaredSize: Long? = null
    var name = "file"
    resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
        if (it.moveToFirst()) {
            declaredSize = it.getColumnIndex(OpenableColumns.SIZE).takeIf { index -> index >= 0 && !it.isNull(index) }?.let(it::getLong)
            name = it.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { index -> index >= 0 && !it.isNull(index) }
                ?.let(it::getString) ?: name
        }
    }
    // For example, "a/b.txt" becomes "a_b.txt". The name is cut to 120 characters, and blank, ".",
    // or ".." falls back to "file".
    name = name.map { char -> if (char == '/' || char == '\\' || char.isISOControl()) '_' else char }
        .joinToString("").take(120).ifBlank { "file" }.takeIf { it != "." && it != ".." } ?: "file"
    val draft = MessageAttachment(UUID.randomUUID().toString(), name, resolver.getType(uri) ?: "application/octet-stream", 0)
    val sourceLimit = if (compressImages && draft.isImage()) MESSAGE_PHOTO_SOURCE_MAX else MESSAGE_ATTACHMENT_MAX
    // A missing declared size passes here; the loop below enforces the real byte count.
    if ((declaredSize ?: 0L) > sourceLimit) throw AttachmentTooLargeException()
    val output = draft.file(context)
    // mkdirs returns false for an existing directory, so isDirectory accepts that case.
    check(output.parentFile?.let { it.mkdirs() || it.isDirectory } == true)
    try {
        val copied = resolver.openInputStream(uri).use { input ->
            requireNotNull(input)
            output.outputStream().use { destination ->
                val buffer = ByteArray(32 * 1024)
                var total = 0L
                while (true) {
                    // Checking once per 32 KiB chunk lets cancellation stop a large copy. The
                    // exception then reaches the catch that deletes the partial file.
                    coroutineContext.ensureActive()
                    val count = input.read(buffer)
                    if (count < 0) break
                    total += count
                    if (total > sourceLimit) throw AttachmentTooLargeException()
                    destination.write(buffer, 0, count)
                }
                total
            }
        }
        coroutineContext.ensureActive()
        val saved = if (compressImages && draft.isImage()) {
            compressMessagePhoto(context, draft.copy(size = copied))
        } else {
            draft.copy(size = copied)
        }
        // A 40 MB photo passes the source limit, but it is kept only if its JPEG fits in
        // 26,214,400 bytes.
        if (saved.size > MESSAGE_ATTACHMENT_MAX) throw AttachmentTooLargeException()
        MessageAttachmentFiles.transfer(saved.id, AttachmentTransferState.Ready)
        saved
    } catch (error: Exception) {
        // Deleting the directory succeeds only if it is empty.
        output.delete(); output.parentFile?.delete(); throw error
    }
}

/**
 * Re-encodes a copied image as a JPEG of at most 2048 px on its longest side, replacing the
 * original file, and returns the attachment that describes the new file.
 */
private suspend fun compressMessagePhoto(context: Context, attachment: MessageAttachment): MessageAttachment {
    val source = attachment.file(context)
    val bytes = Base64.getDecoder().decode(readEncodedPhoto(context, Uri.fromFile(source), 2048, 85) { Bitmap.CompressFormat.JPEG })
    // "photo.png" becomes "photo.jpg". take(116) plus the four-character extension keeps the name
    // within 120 characters.
    val compressed = attachment.copy(name = attachment.name.substringBeforeLast('.').take(116) + ".jpg", mimeType = "image/jpeg", size = bytes.size.toLong())
    // The new file shares the id directory. The original is deleted first, so a name that is
    // already "x.jpg" is replaced in place.
    source.delete()
    compressed.file(context).writeBytes(bytes)
    return compressed
}
