/*
 * Reads the settings, the pending navigation request and the coin state as observed values, then
 * turns the theme mode into one dark-or-light flag. That flag drives both the platform appearance
 * and the theme, and the app is drawn inside a synchronization frame. Setting changes go back
 * through the settings controller's setters, and navigation requests go down to the app and are
 * consumed when it reports them handled.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.valdetec.app.data.CatalogSuggestionsApi

/**
 * App-level composition.
 * It derives the system appearance from the settings and wires app-wide
 * preferences into the application shell.
 */
@Composable
internal fun CoinsApplication(
    model: CoinsController,
    communityController: CommunityController,
    accountController: AccountController,
    settingsController: SettingsController,
    navigation: AppNavigationRequests,
    catalogSuggestions: CatalogSuggestionsApi? = null,
    onNavigationHandled: (AppNavigationRequest) -> Unit = {}
) {
    val platform = LocalPlatformUi.current
    val settings by platform.observeState(settingsController.state)
    val navigationRequest by platform.observeState(navigation.state)
    val state by platform.observeState(model.state)
    val themeMode = settings.themeMode
    // System reads the device setting during composition, while Light and Dark fix the result
    // whatever the device says.
    val darkTheme = when (themeMode) {
        ThemeMode.System -> isSystemInDarkTheme()
        ThemeMode.Light -> false
        ThemeMode.Dark -> true
    }

    // Gets the same flag as CoinsTheme, so both follow one resolved value.
    platform.SystemAppearance(darkTheme)

    CoinsTheme(darkTheme = darkTheme, palette = settings.colorPalette) {
        SynchronizationFrame(
            state = state.synchronization,
            synchronize = model::synchronize
        ) {
            CoinsApp(
                model = model,
                communityController = communityController,
                accountModel = accountController,
                themeMode = settings.themeMode,
                onThemeChange = settingsController::setTheme,
                colorPalette = settings.colorPalette,
                onPaletteChange = settingsController::setPalette,
                autoDownloadWifi = settings.autoDownloadWifi,
                onAutoDownloadWifi = settingsController::setAutoDownloadWifi,
                navigationRequest = navigationRequest,
                catalogSuggestions = catalogSuggestions,
                onNavigationHandled = { request ->
                    if (navigation.consume(request)) onNavigationHandled(request)
                }
            )
        }
    }
}
