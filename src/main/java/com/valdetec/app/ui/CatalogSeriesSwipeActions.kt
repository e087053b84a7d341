/*
 * Draws the edit and delete buttons behind one swiped series row. Both buttons first hide the
 * revealed row and clear the error. Edit then opens the editor filled in from the series and
 * resets attempted. Delete only stores the series id in deleteId. Both buttons are disabled while
 * busy.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valdetec.app.data.CatalogSeries

// Edit and delete buttons shown behind a swiped series row.
internal class CatalogSeriesSwipeActions(
    private val revealedId: MutableState<String?>,
    private val onClearError: () -> Unit,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val attempted: MutableState<Boolean>,
    private val editorOpen: MutableState<Boolean>,
    private val item: CatalogSeries,
    private val busy: Boolean,
    private val deleteId: MutableState<String?>,
) {
  @Composable
  operator fun invoke(rowScope: RowScope) {
    // The remember keys list every captured state and the item, so the lambda is rebuilt whenever
    // one changes and never keeps a stale series.
    val onEdit =
      remember(revealedId, onClearError, editingId, name, attempted, editorOpen, item) {
        {
          revealedId.value = null
          onClearError()
          editingId.value = item.id
          name.value = item.name
          attempted.value = false
          editorOpen.value = true
        }
      }
    FilledTonalIconButton(onClick = onEdit, enabled = !busy) {
      Icon(Icons.Outlined.Edit, contentDescription = Labels.edit)
    }
    // Keyed the same way as onEdit, but only on the values this lambda captures.
    val onDelete =
      remember(revealedId, onClearError, deleteId, item) {
        {
          revealedId.value = null
          onClearError()
          // This lambda deletes nothing itself; it only records which series is pending deletion.
          deleteId.value = item.id
        }
      }
    // The error container colours set delete apart from the plain tonal edit button.
    FilledTonalIconButton(
      onClick = onDelete,
      enabled = !busy,
      colors =
        IconButtonDefaults.filledTonalIconButtonColors(
          containerColor = MaterialTheme.colorScheme.errorContainer,
          contentColor = MaterialTheme.colorScheme.onErrorContainer,
        ),
    ) {
      Icon(Icons.Outlined.Delete, contentDescription = Labels.delete)
    }
  }
}
