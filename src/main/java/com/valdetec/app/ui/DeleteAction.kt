/*
 * Click handler for a row's delete button: it sets revealedId to null and clears the error, then
 * stores the catalog's id in deleteId.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CoinCatalog

internal class DeleteAction(private val onClearError: () -> Unit, private val catalog: CoinCatalog, private val revealedId: MutableState<String?>, private val deleteId: MutableState<String?>) : () -> Unit {
    override fun invoke() {
            revealedId.value = null
            onClearError()
            deleteId.value = catalog.id
        }
}
