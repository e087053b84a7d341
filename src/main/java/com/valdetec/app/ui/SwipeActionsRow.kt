package com.valdetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valdetec.app.data.CoinCatalog

/**
 * Edit and delete buttons shown for one catalog row; both are disabled while busy.
 */
internal class SwipeActionsRow(private val revealedId: MutableState<String?>, private val onClearError: () -> Unit, private val editId: MutableState<String?>, private val name: MutableState<String>, private val editing: MutableState<Boolean>, private val catalog: CoinCatalog, private val busy: Boolean, private val deleteId: MutableState<String?>) {
    @Composable
    operator fun invoke(scope: RowScope) {
            // The remember keys match the values each action captures, so a new catalog or state
            // gives a fresh handler.
            FilledTonalIconButton(onClick = remember(revealedId, onClearError, editId, name, editing, catalog) { EditAction(catalog, revealedId, onClearError, editId, name, editing)
                    }, enabled = !busy, content = ComposableSingletonsCatalogsScreenKt.lambda_1432914174)
            // Error container colors set delete apart from edit.
            FilledTonalIconButton(onClick = remember(revealedId, onClearError, deleteId, catalog) { DeleteAction(onClearError, catalog, revealedId, deleteId)
                    }, enabled = !busy, colors = IconButtonDefaults.filledTonalIconButtonColors(containerColor = MaterialTheme.colorScheme.errorContainer, contentColor = MaterialTheme.colorScheme.onErrorContainer), content = ComposableSingletonsCatalogsScreenKt.lambda_1753012971)
        }
}
