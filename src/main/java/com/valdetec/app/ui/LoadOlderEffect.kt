/*
 * Suspends while the history loads older messages between the viewer and this user.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PublicUserProfile

private suspend fun loadOlderEffect(
    history: ChatHistory,
    viewerId: String,
    user: PublicUserProfile,
    controller: CommunityActions
) {
    history.loadOlder(viewerId, user.id, controller)
}
