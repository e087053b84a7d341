/*
 * Editing a series row hides any revealed row actions and clears the error. It then opens the
 * editor, filled in from this series' id and name.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CatalogSeries

private class CatalogSeriesEditAction(
    private val item: CatalogSeries,
    private val revealedId: MutableState<String?>,
    private val onClearError: () -> Unit,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val attempted: MutableState<Boolean>,
    private val editorOpen: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    revealedId.value = null
    onClearError()
    editingId.value = item.id
    name.value = item.name
    // Reset so an earlier attempt does not carry into the reopened editor.
    attempted.value = false
    editorOpen.value = true
  }
}
