/*
 * Reads a photo file's EXIF orientation and builds a Matrix that rotates or mirrors the pixels to
 * match it; the Int from readPhotoOrientation feeds photoOrientationMatrix.
 */
package com.valdetec.app.data

import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.IOException

fun File.readPhotoOrientation(): Int {
    return try {
        ExifInterface(path).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
    } catch (_: IOException) {
        // An unreadable file falls back to normal, which yields the identity matrix.
        ExifInterface.ORIENTATION_NORMAL
    }
}

fun photoOrientationMatrix(orientation: Int): Matrix = Matrix().apply {
    // Unknown or normal values match no branch and leave the matrix as identity.
    when (orientation) {
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> setScale(-1f, 1f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> setScale(1f, -1f)
        ExifInterface.ORIENTATION_ROTATE_90 -> setRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> setRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> setRotate(270f)
        ExifInterface.ORIENTATION_TRANSPOSE -> {
            setRotate(90f)
            postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_TRANSVERSE -> {
            setRotate(270f)
            postScale(-1f, 1f)
        }
    }
}
