/*
 * Tracks PDF export progress, where only Failed carries a message resource and Idle and Exporting
 * have a null message.
 */
package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.pdf_export_error

import org.jetbrains.compose.resources.StringResource

enum class PdfExportStatus(val message: StringResource? = null) {
    Idle,
    Exporting,
    Failed(Res.string.pdf_export_error),
}
