/*
 * Renders the messages screen from the current community state, passing the menu callback and
 * unread notification count through unchanged.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class CoinsAppMessagesContent(
    private val communityController: CommunityController,
    private val onOpenMenu: () -> Unit,
    private val menuNotificationCount: Int,
    private val community: State<CommunityState>
) {
    @Composable
    operator fun invoke() {
        // The cast throws if the controller does not also implement CommunityActions.
        MessagesScreen(
                community = community.value,
                communityFacade = communityController as CommunityActions,
                onOpenMenu = onOpenMenu,
                menuNotificationCount = menuNotificationCount
            )
    }
}
