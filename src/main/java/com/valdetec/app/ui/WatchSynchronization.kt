/*
 * Watches synchronization state, seeded with its current generation so only a later change reloads
 * the catalog.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PersonalSynchronization

internal suspend fun watchSynchronization(sync: PersonalSynchronization, controller: CoinsController) {
    val generation = sync.state.value.generation
    sync.state.collect(SynchronizationCollector(controller, generation))
}
