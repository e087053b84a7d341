/*
 * Pairs a file location string with a separate name for display.
 */
package com.valdetec.app.ui

data class PdfPreviewFile(val location: String, val displayName: String)
