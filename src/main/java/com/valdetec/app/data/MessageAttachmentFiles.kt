/*
 * Holds two process-wide observable maps keyed by attachment id: a revision counter that changed
 * increments, and the latest transfer state that transfer records. Both writes go through
 * MutableStateFlow.update, so concurrent callers retry rather than overwrite each other, and
 * collectors of changes or transfers receive each new map.
 */
package com.valdetec.app.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object MessageAttachmentFiles {
    private val revisions = MutableStateFlow<Map<String, Long>>(emptyMap())
    val changes: StateFlow<Map<String, Long>> = revisions.asStateFlow()
    private val transferStates = MutableStateFlow<Map<String, AttachmentTransferState>>(emptyMap())
    val transfers = transferStates.asStateFlow()

    // Both maps keep only the 512 most recently updated entries.
    fun transfer(id: String, state: AttachmentTransferState) = transferStates.update {
        (it - id + (id to state)).entries.toList().takeLast(512).associate { entry -> entry.key to entry.value }
    }

    /**
     * Removing the id before re-adding it moves the id to the end of insertion order, so
     * takeLast(512) drops the least recently touched ids. A counter starts at 1, and an evicted id
     * restarts at 1.
     */
    fun changed(id: String) = revisions.update {
        (it - id + (id to ((it[id] ?: 0L) + 1L))).entries.toList().takeLast(512).associate { entry -> entry.key to entry.value }
    }
}
