/*
 * Shows an add icon button, disabled while busy, whose click calls editCatalog with the same error
 * callback and editor states that the row edit action uses, but with null for the catalog.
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

// Top bar button that opens the editor with no catalog selected.
internal class EditIconButton(private val onClearError: () -> Unit, private val editId: MutableState<String?>, private val name: MutableState<String>, private val editing: MutableState<Boolean>, private val busy: Boolean) {
    @Composable
    operator fun invoke(scope: RowScope) {
            // The lambda is remembered on the callback and the three states; busy is not a key
            // because it only feeds enabled.
            IconButton(onClick = remember(onClearError, editId, name, editing) { {
                            editCatalog(onClearError, editId, name, editing, null)
                        }
                    }, enabled = !busy, content = { Icon(Icons.Filled.Add, contentDescription = null) })
        }
}
