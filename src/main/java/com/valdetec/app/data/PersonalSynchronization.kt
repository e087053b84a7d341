/*
 * Publishes synchronization status and server catalogs as state flows and requests refreshes.
 */
package com.valdetec.app.data

import kotlinx.coroutines.flow.StateFlow

interface PersonalSynchronization {
    val state: StateFlow<SynchronizationState>
    val catalogs: StateFlow<List<ServerCatalog>>
    suspend fun refresh(preferLocal: Boolean? = null)
}
