/*
 * Theme and palette may be null; Wi-Fi auto-download defaults to true.
 */
package com.valdetec.app.ui

data class StoredAppearance(
    val theme: String?,
    val palette: String?,
    val autoDownloadWifi: Boolean = true
)
