/*
 * Writes a row's reveal change into the shared revealedId, so at most one row is revealed at a
 * time; false clears it whichever row held it.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CatalogSeries

internal class CatalogSeriesRevealToggle(
    private val item: CatalogSeries,
    private val revealedId: MutableState<String?>,
) : Function1<Boolean, Unit> {
  override fun invoke(it: Boolean) {
    revealedId.value = if (it) item.id else null
  }
}
