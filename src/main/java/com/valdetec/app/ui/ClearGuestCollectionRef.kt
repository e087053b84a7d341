/*
 * Exposes the controller's guest-collection clearing as a suspending function value.
 */
package com.valdetec.app.ui

class ClearGuestCollectionRef(private val controller: CoinsController) : suspend () -> Unit {
    override suspend operator fun invoke() {
        controller.clearGuestCollection()
    }
}
