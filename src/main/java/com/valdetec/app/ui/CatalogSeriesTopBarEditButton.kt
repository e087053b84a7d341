/*
 * A top bar button that opens the series editor for a new series. It clears the error, sets no
 * editing id and an empty name, resets attempted, then opens the editor. It is disabled while
 * busy.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Top bar action that opens the editor for a new series.
private class CatalogSeriesTopBarEditButton(
    private val onClearError: () -> Unit,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val attempted: MutableState<Boolean>,
    private val editorOpen: MutableState<Boolean>,
    private val busy: Boolean,
) {
  @Composable
  operator fun invoke(rowScope: RowScope) {
    val onEdit =
      remember(onClearError, editingId, name, attempted, editorOpen) {
        { onClearError(); editingId.value = null; name.value = ""; attempted.value = false; editorOpen.value = true }
      }
    IconButton(onClick = onEdit, enabled = !busy) {
      // With a null contentDescription, this icon has no text label of its own.
      Icon(Icons.Filled.Add, contentDescription = null)
    }
  }
}
