/*
 * Loads message attachment files for display inside the app and hands them to other apps for
 * viewing. The image loader reads a file's dimensions first, then decodes a downsampled bitmap on
 * the IO dispatcher, returning null on any failure. The opener exposes the file through a
 * FileProvider content URI with a temporary read grant, starts a viewer, and reports failures with
 * a short toast.
 */
package com.valdetec.app.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.FileProvider
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.file
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.message_attachment_no_app
import com.valdetec.app.resources.message_attachment_open_error
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

suspend fun loadAndroidMessageImage(
    context: Context,
    attachment: MessageAttachment,
    maximum: Int,
): ImageBitmap? = withContext(Dispatchers.IO) {
    runCatching {
        val attachmentFile = attachment.file(context)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(attachmentFile.path, bounds)
        // The bounds-only decode returns no bitmap and only fills the dimensions; non-positive
        // values mean the file could not be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching null
        // Smallest power-of-two downsampling that brings the longer side within the limit.
        val sampleSize = generateSequence(1) { it * 2 }
            .first { max(bounds.outWidth, bounds.outHeight) / it <= maximum }
        // For example, a 4000×3000 image with maximum 1000 tries 4000, 2000, then 1000, so the
        // sample size is 4 and the decoded image is 1000×750.
        BitmapFactory.decodeFile(attachmentFile.path, BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        })?.asImageBitmap()
    }.getOrNull()
}

fun openAndroidMessageAttachment(context: Context, attachment: MessageAttachment) {
    try {
        val attachmentFile = attachment.file(context)
        // A missing file throws IllegalStateException, which the generic catch turns into the
        // open-error toast.
        check(attachmentFile.isFile)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.pdf", attachmentFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, attachment.mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.clipData = ClipData.newRawUri(attachment.name, uri)
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // This catch must stay before the general Exception catch, or the no-app message is never
        // shown.
        Toast.makeText(
            context,
            context.getString(Res.string.message_attachment_no_app),
            Toast.LENGTH_SHORT,
        ).show()
    } catch (e: Exception) {
        Toast.makeText(
            context,
            context.getString(Res.string.message_attachment_open_error),
            Toast.LENGTH_SHORT,
        ).show()
    }
}
