/*
 * Loads stored appearance settings as one value and saves each setting on its own.
 */
package com.valdetec.app.ui

/** Persists appearance preferences. */
interface AppearanceStore {
    fun load(): StoredAppearance
    fun saveTheme(name: String)
    fun savePalette(name: String)
    fun saveAutoDownloadWifi(enabled: Boolean)
}
