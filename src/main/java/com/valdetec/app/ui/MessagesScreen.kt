package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.MessageCoinReference
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.message_draft
import com.valdetec.app.resources.message_you
import com.valdetec.app.resources.messages
import com.valdetec.app.resources.messages_empty
import com.valdetec.app.resources.retry
import org.jetbrains.compose.resources.stringResource

/**
 * One row per conversation partner with a loaded profile, newest first by message or draft. With
 * onOpenMenu it is a main page, otherwise a community page that goes back.
 */
@Composable
fun MessagesScreen(
    community: CommunityState,
    communityFacade: CommunityActions,
    onOpenMenu: (() -> Unit)? = null,
    menuNotificationCount: Int = 0,
) {
    val viewerId = community.viewerId
    val listState = rememberSectionListState()
    // Partners are the other side of every message involving the viewer, plus draft recipients.
    val peers = community.messages.mapNotNull {
        when (viewerId) {
            it.senderId -> it.recipientId
            it.recipientId -> it.senderId
            else -> null
        }
    }.toSet() + community.drafts.keys
    val conversations = peers
        .mapNotNull { peer ->
            val thread = community.messages.filter {
                it.senderId == viewerId && it.recipientId == peer || it.senderId == peer && it.recipientId == viewerId
            }
            community.profiles[peer]?.takeIf { peer != viewerId }?.let { user ->
                ConversationSummary(
                    user,
                    thread.maxByOrNull { it.createdAt },
                    community.drafts[peer],
                    thread.count { it.senderId == peer && !it.read },
                )
            }
        }
        .sortedByDescending { it.updatedAt }
    Scaffold(
        modifier = if (onOpenMenu == null) Modifier.swipeBack(enabled = !community.busy, onBack = communityFacade::goBack) else Modifier,
        topBar = {
            if (onOpenMenu != null) MainPageTopBar(Res.string.messages, onOpenMenu, menuNotificationCount, enabled = !community.busy)
            else CoinTopBar(stringResource(Res.string.messages), communityFacade::goBack, enabled = !community.busy)
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            AccountError(community.error)
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                when {
                    community.loading -> CircularProgressIndicator()
                    community.loadFailed -> EmptyCatalog(Res.string.load_error, Res.string.retry, communityFacade::retry)
                    conversations.isEmpty() -> EmptyCatalog(Res.string.messages_empty)
                    else -> LazyColumn(Modifier.fillMaxSize(), listState) {
                        items(conversations, key = { it.user.id }) { conversation ->
                            ConversationRow(conversation, enabled = !community.busy) { communityFacade.openChat(conversation.user.id) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ConversationRow(conversation: ConversationSummary, enabled: Boolean, onOpen: () -> Unit) {
    val latest = conversation.latest
    // A draft newer than the last message is what the row previews.
    val draft = conversation.draft?.takeIf { latest == null || it.updatedAt >= latest.createdAt }
    val preview = (draft?.text ?: latest?.text)?.takeIf { it.isNotBlank() }
        ?: MessageCoinReference.decode(draft?.coinReference ?: latest?.coinReference)?.name
        ?: MessageAttachment.decode(draft?.attachment ?: latest?.attachment)?.name
        ?: ""
    Row(
        Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onOpen).padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProfileAvatar(conversation.user.photo)
        Column(Modifier.weight(1f)) {
            Text(conversation.user.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val prefix = when {
                draft != null -> stringResource(Res.string.message_draft) + " "
                latest != null && latest.senderId != conversation.user.id -> stringResource(Res.string.message_you) + " "
                else -> ""
            }
            Text(prefix + preview, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        if (conversation.unread > 0) Badge { Text(conversation.unread.toString()) }
    }
}
