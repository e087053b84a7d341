/*
 * Holds at most one pending navigation request in a state flow. submit replaces the pending
 * request with a newly numbered one, and consume clears it only if it is still the current
 * request.
 */
package com.valdetec.app.ui

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AppNavigationRequests {
    private var nextId = 0L
    private val mutableState = MutableStateFlow<AppNavigationRequest?>(null)
    val state: StateFlow<AppNavigationRequest?> = mutableState.asStateFlow()

    fun submit(destination: AppDestination, reportId: String? = null) {
        // Ids start at 1 and rise by one. Two requests for the same destination and report
        // therefore never compare equal, so the flow emits the repeat.
        mutableState.value = AppNavigationRequest(nextId + 1, destination, reportId).also {
            nextId = it.id
        }
    }

    /**
     * Returns false and leaves the state alone if a newer request has already replaced this one.
     */
    fun consume(request: AppNavigationRequest): Boolean =
        mutableState.compareAndSet(request, null)
}
