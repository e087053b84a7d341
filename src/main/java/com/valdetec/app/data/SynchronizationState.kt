/*
 * Immutable snapshot of sync status: owner, offline and busy flags, pending work, conflicts,
 * failure, login need, market availability and a generation counter.
 */
package com.valdetec.app.data

data class SynchronizationState(
    val ownerId: String? = null,
    val offline: Boolean = false,
    val busy: Boolean = false,
    val pending: Boolean = false,
    val conflictCount: Int = 0,
    val conflictDescriptions: List<String> = emptyList(),
    val failed: Boolean = false,
    val requiresLogin: Boolean = false,
    val marketAvailable: Boolean = false,
    val generation: Long = 0,
)
