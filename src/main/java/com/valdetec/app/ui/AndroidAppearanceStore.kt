/*
 * Keeps appearance settings in a private SharedPreferences file named "settings". It uses the
 * application context, so no Activity is held.
 */
package com.valdetec.app.ui

import android.content.Context

class AndroidAppearanceStore(context: Context) : AppearanceStore {
    private val preferences = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * A missing theme or palette loads as null, and Wi-Fi auto-download defaults to true.
     */
    override fun load(): StoredAppearance =
        StoredAppearance(
            preferences.getString("theme", null),
            preferences.getString("color_palette", null),
            preferences.getBoolean("auto_download_wifi", true),
        )

    /**
     * apply() commits in memory and writes to disk asynchronously, so each save returns at once.
     */
    override fun saveTheme(name: String) {
        preferences.edit().putString("theme", name).apply()
    }

    override fun savePalette(name: String) {
        preferences.edit().putString("color_palette", name).apply()
    }

    override fun saveAutoDownloadWifi(enabled: Boolean) {
        preferences.edit().putBoolean("auto_download_wifi", enabled).apply()
    }
}
