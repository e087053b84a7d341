/*
 * A flow collector that loads older history each time true is emitted, and ignores false.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PublicUserProfile
import kotlinx.coroutines.flow.FlowCollector

internal class OlderMessagesCollector(
    private val history: ChatHistory,
    private val viewerId: String,
    private val user: PublicUserProfile,
    private val controller: CommunityActions
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each true makes its own loadOlder call, and emit suspends until that call returns.
        if (value) {
            history.loadOlder(viewerId, user.id, controller)
        }
    }
}
