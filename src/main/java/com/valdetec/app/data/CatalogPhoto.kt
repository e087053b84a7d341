/*
 * Encodes the photo as WEBP and throws IllegalArgumentException if the result exceeds
 * MAX_CATALOG_PHOTO_CHARS, which is 524288.
 */
package com.valdetec.app.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

suspend fun readCatalogPhoto(context: Context, uri: Uri): String = readEncodedPhoto(
    context,
    uri,
    500,
    82
) {
    Bitmap.CompressFormat.WEBP
}.also { require(it.length <= MAX_CATALOG_PHOTO_CHARS) }
const val MAX_CATALOG_PHOTO_CHARS = 512 * 1_024
