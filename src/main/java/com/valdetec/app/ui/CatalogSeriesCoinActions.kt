/*
 * Draws the edit and delete buttons for one catalog entry, both disabled while busy. Each click
 * first sets the shared revealedCoinId to null. Edit then passes the coin id to onEditCoin. Delete
 * calls onClearError and then stores the id in deleteCoinId, which is state shared with the caller
 * rather than an immediate deletion.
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
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.delete_coin
import com.valdetec.app.resources.edit_coin
import org.jetbrains.compose.resources.stringResource

private class CatalogSeriesCoinActions(private val revealedCoinId: MutableState<String?>, private val onEditCoin: (String) -> Unit, private val entry: CatalogEntry, private val busy: Boolean, private val onClearError: () -> Unit, private val deleteCoinId: MutableState<String?>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Clearing revealedCoinId first means no coin stays in the revealed state after either
        // button is used.
        FilledTonalIconButton(
            onClick = {
                revealedCoinId.value = null
                onEditCoin(entry.coin.id)
            },
            enabled = !busy
        ) {
            Icon(Icons.Outlined.Edit, stringResource(Res.string.edit_coin))
        }
        // Delete resets the error before recording the coin id, so an earlier message is cleared
        // for the new request. The error-container colours set this button apart from edit.
        FilledTonalIconButton(
            onClick = {
                revealedCoinId.value = null
                onClearError()
                deleteCoinId.value = entry.coin.id
            },
            enabled = !busy,
            colors = IconButtonDefaults.filledTonalIconButtonColors(
                containerColor = MaterialTheme.colorScheme.errorContainer,
                contentColor = MaterialTheme.colorScheme.onErrorContainer
            )
        ) {
            Icon(Icons.Outlined.Delete, stringResource(Res.string.delete_coin))
        }
    }
}
