/*
 * Keeps a paged chat window that merges a locally observed conversation with older pages fetched
 * from the server. Observe starts both sources, and loadOlder and retry run load, which grows the
 * limit and stores the returned cursor. The cursor trims rows older than the last fetched page,
 * and loading and failed decide what may run next.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageHistoryCursor

class ChatHistory {
    /**
     * Visible row count, growing by 40 per older load (40, 80, 120).
     */
    private var limit by mutableIntStateOf(40)
    /**
     * Limit whose observation has emitted; until it matches limit, ready stays false.
     */
    private var observedLimit by mutableIntStateOf(0)
    private var cached by mutableStateOf<List<DirectMessage>>(emptyList())
    private var cursor by mutableStateOf<MessageHistoryCursor?>(null)
    private var checkedServer by mutableStateOf(false)
    var loading by mutableStateOf(true); private set; var failed by mutableStateOf(false); private set

    /**
     * For example, with limit 40 and 41 cached rows, 40 are kept, then takeWhile stops at the
     * first row older than the cursor, comparing id on equal times.
     */
    val messages by derivedStateOf {
        val window = if (cached.size > limit) cached.take(limit) else cached
        val oldest = cursor
        // Only show messages that are not older than the oldest page fetched from the server.
        if (oldest == null || failed) window
        else window.takeWhile { it.createdAt > oldest.createdAt || it.createdAt == oldest.createdAt && it.id >= oldest.id }
    }
    val ready get() = observedLimit == limit
    private val hasCachedPage get() = cached.size > limit
    /**
     * Before any successful fetch this is true; afterwards a null cursor means the server has no
     * older page.
     */
    private val hasServerPage get() = !checkedServer || cursor != null
    val canLoadOlder get() = ready && !loading && (hasCachedPage || hasServerPage && !failed)

    @Composable
    fun Observe(viewerId: String, peer: String, controller: CommunityActions) {
        // Keyed on limit, so each expansion cancels and restarts the observation with the larger
        // query.
        LaunchedEffect(viewerId, peer, limit, controller) {
            val requested = limit
            // One extra row tells whether an older cached page exists.
            controller.observeConversation(viewerId, peer, requested + 1).collect {
                cached = it
                observedLimit = requested
            }
        }
        LaunchedEffect(viewerId, peer, controller) { load(viewerId, peer, controller, false) }
    }

    suspend fun loadOlder(viewerId: String, peer: String, controller: CommunityActions) {
        if (canLoadOlder) load(viewerId, peer, controller, true)
    }

    suspend fun retry(viewerId: String, peer: String, controller: CommunityActions) {
        if (failed && !loading) load(viewerId, peer, controller, false)
    }

    private suspend fun load(viewerId: String, peer: String, controller: CommunityActions, expand: Boolean) {
        loading = true
        try {
            // The limit grows before any fetch, so the cached window widens even if no request is
            // made.
            if (expand) limit += 40
            // After a failure, an expand only widens the cached window; retry passes false and
            // fetches again.
            if (hasServerPage && (!failed || !expand)) controller.loadMessageHistory(viewerId, peer, cursor).fold(
                onSuccess = {
                    cursor = it
                    checkedServer = true
                    failed = false
                },
                onFailure = { failed = true },
            )
        } finally {
            // Runs on failure or cancellation too, so loading never stays stuck.
            loading = false
        }
    }
}
