/*
 * Describes one PDF table column: its header text, the width PdfRow adds to step to the next cell,
 * and its text alignment.
 */
package com.valdetec.app.ui

import android.text.Layout

import org.jetbrains.compose.resources.StringResource

internal data class PdfColumn(
    val title: StringResource,
    val width: Int,
    val alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
)
