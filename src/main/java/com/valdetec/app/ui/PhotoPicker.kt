/*
 * Bundles photo-picker reading and failure flags with callbacks that launch the picker and clear
 * its error.
 */
package com.valdetec.app.ui

internal data class PhotoPicker(
    val reading: Boolean,
    val failed: Boolean,
    val launch: () -> Unit,
    val clearError: () -> Unit,
)
