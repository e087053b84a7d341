/*
 * A no-argument callback that asks the controller to go back.
 */
package com.valdetec.app.ui

private class GoBackAction(private val controller: CommunityActions) : () -> Unit {
    override fun invoke() {
        controller.goBack()
    }
}
