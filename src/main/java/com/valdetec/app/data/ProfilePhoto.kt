package com.valdetec.app.data

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

/**
 * Size passed to readEncodedPhoto for every profile photo.
 */
private const val PROFILE_PHOTO_SIZE = 1024

// Keeps transparency by encoding bitmaps with alpha as PNG, others as JPEG.
suspend fun Context.readProfilePhoto(uri: Uri): String = readEncodedPhoto(
    this,
    uri,
    PROFILE_PHOTO_SIZE,
    88
) { bitmap ->
    if (bitmap.hasAlpha()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
}
