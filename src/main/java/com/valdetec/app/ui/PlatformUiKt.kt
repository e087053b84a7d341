/*
 * Connects shared composables to the provided PlatformUi. ProvidePlatformUi installs an
 * implementation as a composition local near the root, and the wrapper functions here read it to
 * delegate back handling and coin images.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.valdetec.app.data.Coin
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.coin_photo_missing
import com.valdetec.app.resources.coin_placeholder
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * A static local has no usable default: reading it outside ProvidePlatformUi throws with this
 * message.
 */
internal val LocalPlatformUi: ProvidableCompositionLocal<PlatformUi> = staticCompositionLocalOf<PlatformUi> {
    error("ProvidePlatformUi must wrap the application")
}

@Composable
internal fun ProvidePlatformUi(platform: PlatformUi, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalPlatformUi provides platform, content = content)
}

@Composable
internal fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    // Enabled defaults to true, so callers pass only onBack in the common case.
    LocalPlatformUi.current.BackHandler(enabled, onBack)
}

@Composable
internal fun CoinPhoto(
    coin: Coin,
    reverse: Boolean,
    modifier: Modifier = Modifier,
    fullSize: Boolean = false,
    placeholder: @Composable () -> Unit = {
        Image(
            painterResource(Res.drawable.coin_placeholder),
            contentDescription = stringResource(Res.string.coin_photo_missing, coin.name),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
) {
    // Unless the caller supplies a placeholder, the platform receives a bundled placeholder image
    // whose description includes coin.name.
    LocalPlatformUi.current.CoinImage(coin, reverse, modifier, fullSize, placeholder)
}
