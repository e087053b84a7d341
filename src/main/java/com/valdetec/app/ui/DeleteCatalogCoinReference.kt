/*
 * Exposes the controller's deleteCatalogCoin as a function object taking a String and a callback,
 * through delegation.
 */
package com.valdetec.app.ui

internal class DeleteCatalogCoinReference(
    private val controller: CoinsController,
) : (String, () -> Unit) -> Unit by controller::deleteCatalogCoin
