/*
 * Shows an add button for the series being viewed; a tap passes that series to onAddCoin, and the
 * button is disabled while busy. The invoke operator takes a RowScope it never reads.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.add_coin
import org.jetbrains.compose.resources.stringResource

private class CatalogSeriesAddCoinButton(private val onAddCoin: (CatalogSeries) -> Unit, private val viewedSeries: CatalogSeries, private val busy: Boolean) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        IconButton(onClick = {
            onAddCoin(viewedSeries)
        }, enabled = !busy) {
            // The content description fills the add_coin string with the series name, so it names
            // which series the coin goes to.
            Icon(Icons.Outlined.Add, stringResource(Res.string.add_coin, viewedSeries.name))
        }
    }
}
