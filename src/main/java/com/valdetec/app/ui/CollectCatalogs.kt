/*
 * Suspends while collecting the synchronization's catalogs into controller state until that flow
 * ends.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PersonalSynchronization

internal suspend fun collectCatalogs(sync: PersonalSynchronization, controller: CoinsController) {
    sync.catalogs.collect(CatalogsCollector(controller))
}
