package com.valdetec.app.ui

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Owns the user's appearance preferences ([SettingsState]) and persists changes through
 * [AppearanceStore]. Unknown stored values fall back to [ThemeMode.System] and
 * [ColorPalette.Ochre].
 */
class SettingsController(private val store: AppearanceStore) {

    /**
     * Read once at construction; the store is not read again afterwards.
     */
    private val stored = store.load()

    /**
     * Stored values are enum constant names compared case-sensitively, so renaming a constant
     * makes older stored values fall back to the defaults.
     */
    private val mutableState = MutableStateFlow(
        SettingsState(
            themeMode = ThemeMode.entries.find { it.name == stored.theme } ?: ThemeMode.System,
            colorPalette = ColorPalette.entries.find { it.name == stored.palette } ?: ColorPalette.Ochre,
            autoDownloadWifi = stored.autoDownloadWifi
        )
    )
    val state: StateFlow<SettingsState> = mutableState.asStateFlow()

    /** Turn automatic download over Wi-Fi on/off, persisted across launches. */
    fun setAutoDownloadWifi(enabled: Boolean) {
        // Saving first means a throwing store leaves the visible state unchanged.
        store.saveAutoDownloadWifi(enabled)
        mutableState.update { it.copy(autoDownloadWifi = enabled) }
    }

    /** Follow the system, or pin [theme], persisted across launches. */
    fun setTheme(theme: ThemeMode) {
        store.saveTheme(theme.name)
        mutableState.update { it.copy(themeMode = theme) }
    }

    /** Select the accent [palette], persisted across launches. Independent of [setTheme]. */
    fun setPalette(palette: ColorPalette) {
        store.savePalette(palette.name)
        mutableState.update { it.copy(colorPalette = palette) }
    }
}
