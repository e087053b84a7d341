/*
 * Adapts catalog saving to a function type, forwarding a nullable name, description and completion
 * callback.
 */
package com.valdetec.app.ui

internal class SaveCatalogAction(private val receiver: CoinsController) : (String?, String, () -> Unit) -> Unit {
    override fun invoke(catalogName: String?, catalogDescription: String, onDone: () -> Unit) {
        receiver.saveCatalog(catalogName, catalogDescription, onDone)
    }
}
