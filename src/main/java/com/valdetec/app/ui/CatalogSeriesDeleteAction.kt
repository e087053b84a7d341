/*
 * Deleting a series row hides any revealed row actions, clears the error, then records this
 * series' id as the one to delete.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CatalogSeries

private class CatalogSeriesDeleteAction(
    private val onClearError: () -> Unit,
    private val item: CatalogSeries,
    private val revealedId: MutableState<String?>,
    private val deleteId: MutableState<String?>,
) : Function0<Unit> {
  override fun invoke() {
    revealedId.value = null
    onClearError()
    deleteId.value = item.id
  }
}
