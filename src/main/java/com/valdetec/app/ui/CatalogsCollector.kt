/*
 * Collects server catalog lists into controller state: each non-null list replaces serverCatalogs
 * through an atomic update, and a null emission leaves the state unchanged.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.ServerCatalog
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CatalogsCollector(
    private val controller: CoinsController,
) : FlowCollector<List<ServerCatalog>?> {
    override suspend fun emit(catalogs: List<ServerCatalog>?) {
        if (catalogs != null) controller.mutableState.update { it.copy(serverCatalogs = catalogs) }
    }
}
