@file:JvmName("AppUpdatesKt")

package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A null default means no updater is provided; changing the provided value recomposes everything
 * below the provider.
 */
val LocalAppUpdates = staticCompositionLocalOf<AppUpdates?> { null }

/** Current updater state, or a default state when no updater is provided. */
@Composable
fun appUpdateState(): AppUpdateState {
    val updates = LocalAppUpdates.current
    return updates?.let { LocalPlatformUi.current.observeState<AppUpdateState>(it.state).value }
        ?: AppUpdateState()
}
