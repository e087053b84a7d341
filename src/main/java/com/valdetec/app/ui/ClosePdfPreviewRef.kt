/*
 * Exposes the controller's PDF preview closing as a plain function value.
 */
package com.valdetec.app.ui

class ClosePdfPreviewRef(private val controller: CoinsController) : () -> Unit {
    override fun invoke() {
        controller.closePdfPreview()
    }
}
