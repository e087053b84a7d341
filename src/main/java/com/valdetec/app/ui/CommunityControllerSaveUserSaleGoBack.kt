/*
 * Turns controller.goBack into a () -> Unit for callback use.
 */
package com.valdetec.app.ui

internal class CommunityControllerSaveUserSaleGoBack(
    private val controller: CommunityController
) : () -> Unit {
    override fun invoke() {
        controller.goBack()
    }
}
