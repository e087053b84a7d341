package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.accept_friend_request
import com.valdetec.app.resources.cancel_friend_request
import com.valdetec.app.resources.decline_friend_request
import com.valdetec.app.resources.friend_requests_empty
import com.valdetec.app.resources.friends
import com.valdetec.app.resources.friends_and_requests
import com.valdetec.app.resources.friends_empty
import com.valdetec.app.resources.incoming
import com.valdetec.app.resources.outgoing
import com.valdetec.app.resources.remove_friend
import org.jetbrains.compose.resources.stringResource

/**
 * The viewer's friends (tab 0), the requests sent to them (tab 1) and the ones they sent (tab 2).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendsScreen(community: CommunityState, controller: CommunityActions, initialTab: Int = 0) {
    val viewerId = community.viewerId.orEmpty()
    var tab by rememberSectionTab(initialTab)
    // Requests whose other user has no loaded profile are left out, like friends in friendsOf.
    val users = when (tab) {
        0 -> community.friendsOf(viewerId)
        1 -> community.incoming.mapNotNull { community.profiles[it.senderId] }
        else -> community.outgoing.mapNotNull { community.profiles[it.other(viewerId)] }
    }
    Scaffold(
        modifier = Modifier.swipeBack(enabled = !community.busy, onBack = controller::goBack),
        topBar = { CoinTopBar(stringResource(Res.string.friends_and_requests), controller::goBack, enabled = !community.busy) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            PrimaryTabRow(selectedTabIndex = tab) {
                listOf(Res.string.friends, Res.string.incoming, Res.string.outgoing).forEachIndexed { index, label ->
                    Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(label)) })
                }
            }
            AccountError(community.error)
            LazyColumn(Modifier.fillMaxSize(), rememberSectionListState(tab)) {
                if (users.isEmpty()) item {
                    Text(
                        stringResource(if (tab == 0) Res.string.friends_empty else Res.string.friend_requests_empty),
                        Modifier.padding(20.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                items(users, key = { it.id }) { user ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.weight(1f)) { UserRow(user, controller) }
                        if (tab == 1) IconButton({ controller.respond(user.id, true) }, enabled = !community.busy) {
                            Icon(AppIcons.Check, stringResource(Res.string.accept_friend_request))
                        }
                        // Declining answers the request; removing ends a friendship or withdraws
                        // the viewer's own request.
                        IconButton(
                            { if (tab == 1) controller.respond(user.id, false) else controller.removeLink(user.id) },
                            Modifier.padding(end = 8.dp),
                            enabled = !community.busy,
                        ) {
                            Icon(
                                Icons.Default.Close,
                                stringResource(
                                    when (tab) {
                                        0 -> Res.string.remove_friend
                                        1 -> Res.string.decline_friend_request
                                        else -> Res.string.cancel_friend_request
                                    },
                                ),
                            )
                        }
                    }
                }
            }
        }
    }
}
