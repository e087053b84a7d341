/*
 * Pairs a profile ImageBitmap with its CoinBitmapCache.Key.
 */
package com.valdetec.app.ui

import androidx.compose.ui.graphics.ImageBitmap

internal data class LoadedProfilePhoto(val key: CoinBitmapCache.Key, val image: ImageBitmap)
