/*
 * Copies a content URI into a temporary cache file, decodes it so its longest side is at most
 * maxSide, compresses it with the caller's format and quality, and returns the bytes as Base64
 * text. On Android P and later ImageDecoder decodes and scales in one pass; if it throws, or on
 * older versions, BitmapFactory subsamples by powers of two, applies the file's orientation and
 * then scales exactly. The temporary file and every intermediate bitmap are deleted or recycled,
 * even when a step fails.
 */
package com.valdetec.app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun readEncodedPhoto(
    context: Context,
    uri: Uri,
    maxSide: Int,
    quality: Int,
    format: (Bitmap) -> Bitmap.CompressFormat
): String = withContext(Dispatchers.IO) {
    val file = File.createTempFile("photo-import-", ".tmp", context.cacheDir)
    try {
        // A null stream from the resolver becomes an IllegalStateException through checkNotNull.
        context.contentResolver.openInputStream(uri).use { input ->
            checkNotNull(input)
            file.outputStream().use { output ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    // Checking between chunks lets cancellation stop a long copy early.
                    ensureActive()
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                }
            }
        }
        val bitmap = decodePhoto(file, maxSide)
        try {
            ensureActive()
            val bytes = ByteArrayOutputStream()
            // A failed compression throws instead of returning an empty string.
            check(bitmap.compress(format(bitmap), quality, bytes))
            Base64.getEncoder().encodeToString(bytes.toByteArray())
        } finally {
            bitmap.recycle()
        }
    } finally {
        file.delete()
    }
}

private fun decodePhoto(file: File, maxSide: Int): Bitmap {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(file)) { decoder, info, _ ->
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
                val width = info.size.width
                val height = info.size.height
                val longestSide = maxOf(width, height)
                if (longestSide > maxSide) {
                    // For example, 4000x3000 with maxSide 1000 gives scale 0.25 and a 1000x750
                    // target; coerceAtLeast keeps a very thin side from reaching zero.
                    val scale = maxSide.toDouble() / longestSide
                    decoder.setTargetSize(
                        (width * scale).toInt().coerceAtLeast(1),
                        (height * scale).toInt().coerceAtLeast(1)
                    )
                }
            }
        } catch (error: Exception) {
            // Any failure here falls through to the sampled decoder below.
            Log.w("Coins", "Using sampled decoder for imported photo", error)
        }
    }
    return decodeSampledPhoto(file, maxSide)
}

private fun decodeSampledPhoto(file: File, maxSide: Int): Bitmap {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, options)
    check(options.outWidth > 0 && options.outHeight > 0)
    val longestSide = maxOf(options.outWidth, options.outHeight)
    options.inJustDecodeBounds = false
    options.inPreferredConfig = Bitmap.Config.ARGB_8888
    options.inSampleSize = 1
    // Subsample until the decoded image is at most twice the target size
    while (longestSide / options.inSampleSize > maxSide * 2) {
        options.inSampleSize *= 2
    }
    // The orientation matrix is applied to the decoded pixels afterwards.
    val matrix = photoOrientationMatrix(file.readPhotoOrientation())

    val decoded = checkNotNull(BitmapFactory.decodeFile(file.path, options))
    val oriented = if (!matrix.isIdentity) {
        try {
            Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        } finally {
            decoded.recycle()
        }
    } else decoded
    val longestOrientedSide = maxOf(oriented.width, oriented.height)
    // Size is measured after rotation, since a quarter turn swaps width and height.
    if (longestOrientedSide <= maxSide) return oriented
    val scale = maxSide.toDouble() / longestOrientedSide
    return try {
        Bitmap.createScaledBitmap(
            oriented,
            (oriented.width * scale).toInt().coerceAtLeast(1),
            (oriented.height * scale).toInt().coerceAtLeast(1),
            true
        )
    } finally {
        oriented.recycle()
    }
}
