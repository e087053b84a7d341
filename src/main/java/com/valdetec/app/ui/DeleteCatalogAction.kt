/*
 * Adapts catalog deletion to a function type, forwarding the id and completion callback.
 */
package com.valdetec.app.ui

internal class DeleteCatalogAction(private val receiver: CoinsController) : (String, () -> Unit) -> Unit {
    override fun invoke(catalogId: String, onDone: () -> Unit) {
        receiver.deleteCatalog(catalogId, onDone)
    }
}
