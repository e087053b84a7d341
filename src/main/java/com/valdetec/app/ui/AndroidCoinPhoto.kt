/*
 * Shows one side of a coin as a circular image, or the given placeholder when no bitmap is
 * available. The source is the photo stored on the coin itself if present, otherwise a file path
 * from the catalog image cache under its root directory. That source and the requested size form a
 * CoinBitmapCache key. Any bitmap the cache already holds is shown at once while an asynchronous
 * load runs for the key.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.valdetec.app.R
import com.valdetec.app.data.CatalogImageCache
import com.valdetec.app.data.Coin
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.coin_photo_missing
import com.valdetec.app.resources.coin_side_description
import com.valdetec.app.resources.obverse
import com.valdetec.app.resources.reverse
import org.jetbrains.compose.resources.stringResource
import java.io.File

@Composable
fun AndroidCoinPhoto(
    coin: Coin,
    reverse: Boolean,
    modifier: Modifier = Modifier,
    fullSize: Boolean = false,
    placeholder: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.coin_placeholder),
            contentDescription = stringResource(Res.string.coin_photo_missing, coin.name),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    },
) {
    val context = LocalContext.current
    // Remembered per context, so the cache instance is looked up once rather than on every
    // recomposition.
    val imageCache = remember(context) { CatalogImageCache.get(context) }
    val inlinePhoto = if (reverse) coin.reversePhoto else coin.obversePhoto
    // Keying on imageCache.version makes the path be looked up again whenever the catalog cache's
    // version changes, even for the same coin.
    val catalogPath = remember(coin.id, coin.catalogId, reverse, imageCache.version) {
        imageCache.imageName(coin, reverse)
    }

    // The inline photo takes priority over the catalog file; a null key means neither exists, so
    // the placeholder is shown.
    val key = remember(inlinePhoto, catalogPath, fullSize) {
        if (inlinePhoto != null) {
            CoinBitmapCache.Key(source = inlinePhoto, inline = true, fullSize = fullSize)
        } else if (catalogPath != null) {
            CoinBitmapCache.Key(
                source = File(imageCache.root, catalogPath).absolutePath,
                inline = false,
                fullSize = fullSize,
            )
        } else {
            null
        }
    }
    // While the full-size image loads, show the already cached smaller one if there is one.
    val fallbackBitmap = CoinBitmapCache.peek(key)
        ?: if (fullSize && key != null) CoinBitmapCache.peek(key.copy(fullSize = false)) else null
    // The load restarts whenever the key changes; the initial value is seeded from the peeked
    // bitmap so a cached image appears on the first frame.
    val loadedImage by produceState(
        initialValue = fallbackBitmap?.let { bitmap -> key?.let { LoadedCoinBitmap(it, bitmap) } },
        key,
    ) {
        value = key?.let { bitmapKey ->
            CoinBitmapCache.load(bitmapKey)?.let { bitmap -> LoadedCoinBitmap(bitmapKey, bitmap) }
        }
    }
    // After the key changes, loadedImage still holds the previous key's result until the new load
    // finishes; matching keys stops, say, the obverse showing after switching to reverse.
    val bitmap = loadedImage?.takeIf { image -> image.key == key }?.bitmap ?: fallbackBitmap

    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = stringResource(
                Res.string.coin_side_description,
                coin.name,
                stringResource(if (reverse) Res.string.reverse else Res.string.obverse),
            ),
            modifier = modifier.clip(CircleShape),
            contentScale = ContentScale.Fit,
        )
    } else {
        // The placeholder gets the same circular clip as the loaded image.
        Box(
            modifier = modifier.clip(CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            placeholder()
        }
    }
}
