/*
 * Renders one chat row as a message bubble. It marks the bubble as the viewer's own when the
 * sender is the viewer, and attaches the message it replies to when that message is present in
 * messagesById. Tapping a quote stores the quoted id in the shared quotedTarget state.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.PublicUserProfile

@Composable
internal fun ChatMessageBubble(
    row: ChatRow.Message,
    viewerId: String,
    community: CommunityState,
    controller: CommunityActions,
    user: PublicUserProfile,
    messagesById: Map<String, DirectMessage>,
    quotedTarget: MutableState<String?>
) {
    MessageBubble(
        message = row.message,
        mine = row.message.senderId == viewerId,
        community = community,
        controller = controller,
        userId = user.id,
        quotedMessage = row.message.replyToId?.let { messagesById[it] },
        onQuotedClick = remember(quotedTarget) { QuotedTargetSetter(quotedTarget) }
    )
}
