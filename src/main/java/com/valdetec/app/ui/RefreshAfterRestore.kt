/*
 * Asks the synchronization to refresh with a null argument; skipped without one.
 */
package com.valdetec.app.ui

internal suspend fun refreshAfterRestore(controller: CoinsController) {
    controller.synchronization?.refresh(null)
}
