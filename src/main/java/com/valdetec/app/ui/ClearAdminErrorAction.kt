/*
 * Adapts the controller's admin-error clearing to a no-argument callback.
 */
package com.valdetec.app.ui

internal class ClearAdminErrorAction(private val receiver: CoinsController) : () -> Unit {
    override fun invoke() {
        receiver.clearAdminError()
    }
}
