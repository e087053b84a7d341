package com.valdetec.app.ui

import com.valdetec.app.data.CollectionStore

/**
 * Routes series edits to the store, handing each caller's callback to runSeriesChange.
 */
class CoinsController(
    private val repository: CollectionStore,
) {
    fun saveSeries(catalogId: String, id: String?, name: String, onSaved: () -> Unit) {
        // Both edits go through runSeriesChange, which supplies the owner id; callers never pass
        // an owner.
        runSeriesChange(onSaved) { ownerId ->
            repository.saveSeries(ownerId, catalogId, id, name)
        }
    }

    fun deleteSeries(id: String, onDeleted: () -> Unit) {
        runSeriesChange(onDeleted) { ownerId ->
            repository.deleteSeries(ownerId, id)
        }
    }

}
