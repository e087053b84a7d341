/*
 * Suspends while the history retries its load for the viewer and this user.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PublicUserProfile

private suspend fun retryEffect(
    history: ChatHistory,
    viewerId: String,
    user: PublicUserProfile,
    controller: CommunityActions
) {
    history.retry(viewerId, user.id, controller)
}
