/*
 * Pairs an ImageBitmap with the CoinBitmapCache.Key it belongs to.
 */
package com.valdetec.app.ui

import androidx.compose.ui.graphics.ImageBitmap

internal data class LoadedCoinBitmap(val key: CoinBitmapCache.Key, val bitmap: ImageBitmap)
