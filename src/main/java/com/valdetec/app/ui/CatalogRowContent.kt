/*
 * Draws one catalog row that shows a formatted coin count and a trailing arrow, and is disabled
 * while busy. Its tap runs SeriesClick: if any row's actions are revealed it only clears
 * revealedId, otherwise it clears the error and passes the catalog id to onSeries.
 */
package com.valdetec.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.series_coin_count
import org.jetbrains.compose.resources.stringResource

internal class CatalogRowContent(private val busy: Boolean, private val count: Int, private val catalog: CoinCatalog, private val entries: List<CatalogEntry>, private val revealedId: MutableState<String?>, private val onClearError: () -> Unit, private val onSeries: (String) -> Unit) {
    @Composable
    operator fun invoke() {
            val enabled = !busy
                val s = stringResource(Res.string.series_coin_count, formatCount(count))
                // The handler is remembered on revealedId, the two callbacks and catalog, so one
                // SeriesClick is reused across recompositions until one of those changes.
                CatalogRow(catalog = catalog, entries = entries, enabled = enabled, subtitle = s, updated = false, actions = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null) }, onClick = remember(revealedId, onClearError, onSeries, catalog) { SeriesClick(onClearError, onSeries, catalog, revealedId) })
        }
}
