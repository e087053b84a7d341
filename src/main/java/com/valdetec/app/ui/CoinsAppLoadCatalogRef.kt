/*
 * Wraps CoinsController.loadCatalog as a no-argument function value.
 */
package com.valdetec.app.ui

class CoinsAppLoadCatalogRef(private val controller: CoinsController) : () -> Unit {
  override fun invoke() {
    controller.loadCatalog()
  }
}
