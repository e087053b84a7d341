/*
 * Click handler for a row's edit button: it sets revealedId to null, then passes this catalog, the
 * error callback and the shared editId, name and editing states to editCatalog.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CoinCatalog

internal class EditAction(private val catalog: CoinCatalog, private val revealedId: MutableState<String?>, private val onClearError: () -> Unit, private val editId: MutableState<String?>, private val name: MutableState<String>, private val editing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
            revealedId.value = null
            editCatalog(onClearError, editId, name, editing, catalog)
        }
}
