package com.valdetec.app.ui

/**
 * The user's appearance preferences: theme mode, accent palette, and automatic download over Wi-Fi.
 */
data class SettingsState(
    val themeMode: ThemeMode = ThemeMode.System,
    val colorPalette: ColorPalette = ColorPalette.Ochre,
    /** Automatic download over Wi-Fi, on by default. */
    val autoDownloadWifi: Boolean = true
)
