/*
 * Refreshes the chat history. It retries when the last load failed and otherwise loads older
 * messages, both for the viewer and this user.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PublicUserProfile

internal suspend fun refreshHistory(
    history: ChatHistory,
    viewerId: String,
    user: PublicUserProfile,
    controller: CommunityActions
) {
    if (history.failed) {
        history.retry(viewerId, user.id, controller)
    } else {
        history.loadOlder(viewerId, user.id, controller)
    }
}
