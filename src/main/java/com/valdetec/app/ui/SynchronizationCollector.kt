/*
 * Mirrors synchronization status into controller state and reloads the catalog when the status
 * generation moves on. The generation field keeps the last value seen across emissions.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.SynchronizationState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SynchronizationCollector(
    private val controller: CoinsController,
    private var generation: Long,
) : FlowCollector<SynchronizationState> {
    override suspend fun emit(status: SynchronizationState) {
        controller.mutableState.update { current ->
            val belongs =
                status.ownerId == current.collectionOwner ||
                    status.ownerId == null && current.collectionOwner == ""
            // A status for another owner only carries over the offline flag and generation.
            current.copy(synchronization = if (belongs) status else SynchronizationState(offline = status.offline, generation = status.generation))
        }
        // For example, with the field at 3, status 4 runs loadCatalog once and stores 4. Later
        // status 4 emissions skip it.
        val changed = status.generation != generation
        if (changed) {
            generation = status.generation
            controller.loadCatalog()
        }
    }
}
