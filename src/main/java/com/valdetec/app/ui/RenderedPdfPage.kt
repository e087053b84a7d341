/*
 * Holds one rendered PDF page: its index, the page count and an image that may be null.
 */
package com.valdetec.app.ui

import androidx.compose.ui.graphics.ImageBitmap

internal data class RenderedPdfPage(
    val index: Int,
    val count: Int,
    val image: ImageBitmap?
)
