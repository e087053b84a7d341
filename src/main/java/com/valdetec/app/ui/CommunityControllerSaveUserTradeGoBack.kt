/*
 * Provides controller.goBack as a () -> Unit callback value.
 */
package com.valdetec.app.ui

internal class CommunityControllerSaveUserTradeGoBack(
    private val controller: CommunityController
) : () -> Unit {
    override fun invoke() {
        controller.goBack()
    }
}
