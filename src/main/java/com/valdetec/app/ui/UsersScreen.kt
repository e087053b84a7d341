/*
 * Shows a searchable list of every community profile except the viewer's, where tapping a row
 * opens that profile. UsersScreen reads CommunityState and sends back, retry and profile-open
 * requests through CommunityActions. The query survives recreation and becomes search terms. On
 * every recomposition those terms filter the profiles, which are then sorted. The content area
 * shows a spinner, a load-failure panel with retry, or the list. When nothing matches, NoUsers is
 * the list's only item. Passing onOpenMenu gives a main-page top bar; leaving it null gives a back
 * bar plus swipe-back.
 */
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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.data.matchesSearch
import com.valdetec.app.data.searchTerms
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.find_user
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.retry
import com.valdetec.app.resources.users
import com.valdetec.app.resources.users_empty
import org.jetbrains.compose.resources.stringResource

/**
 * Every other loaded user, searchable by name or username. With onOpenMenu it is a main page,
 * otherwise a community page that goes back.
 */
@Composable
fun UsersScreen(
    community: CommunityState,
    communityFacade: CommunityActions,
    onOpenMenu: (() -> Unit)? = null,
    menuNotificationCount: Int = 0,
) {
    // rememberSaveable keeps the typed query across configuration changes, so the filtered list
    // comes back as it was.
    var query by rememberSaveable { mutableStateOf("") }
    // The same list state is handed to the LazyColumn and to the search field, which resets it on
    // every edit.
    val listState = rememberSectionListState()
    // Terms are rebuilt only when the query changes. The filter and sort below still run on each
    // recomposition, because they also depend on the profiles.
    val terms = remember(query) { searchTerms(query) }
    // The viewer is left out, and the order ignores case.
    val users = community.profiles.values
        .filter { it.id != community.viewerId && it.matchesSearch(terms) }
        .sortedBy { it.name.lowercase() }
    // Swipe-back is attached only on the community-page variant. Like both top bars, it is
    // disabled while community.busy is true.
    Scaffold(
        modifier = if (onOpenMenu == null) Modifier.swipeBack(enabled = !community.busy, onBack = communityFacade::goBack) else Modifier,
        topBar = {
            if (onOpenMenu != null) MainPageTopBar(Res.string.users, onOpenMenu, menuNotificationCount, enabled = !community.busy)
            else CoinTopBar(stringResource(Res.string.users), communityFacade::goBack, enabled = !community.busy)
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Each edit also requests a scroll to item 0. Without it, a narrowed result list could
            // keep an old scroll offset and look empty.
            AppOutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    listState.requestScrollToItem(0)
                },
                singleLine = true,
                label = { Text(stringResource(Res.string.find_user)) },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
            // The account error is shown above the content whatever the loading state is.
            AccountError(community.error)
            // weight(1f) gives this box all the height left below the field and the error, so the
            // list fills it and the spinner sits centred.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Branch order matters: if loading and loadFailed are both true, loading wins and
                // the spinner shows.
                when {
                    community.loading -> CircularProgressIndicator()
                    community.loadFailed -> EmptyCatalog(Res.string.load_error, Res.string.retry, communityFacade::retry)
                    else -> LazyColumn(Modifier.fillMaxSize(), listState) {
                        // The empty message is an item inside the same LazyColumn rather than a
                        // separate branch, so the list and its state stay in place while the query
                        // changes.
                        if (users.isEmpty()) item { NoUsers() }
                        // Rows are keyed by id so their identity survives filtering and
                        // re-sorting; Compose rejects duplicate keys in one list.
                        items(users, key = { it.id }) { user -> UserRow(user, communityFacade) }
                    }
                }
            }
        }
    }
}

/**
 * One user with avatar, name and username; a tap opens the profile.
 */
@Composable
fun UserRow(user: PublicUserProfile, controller: CommunityActions) {
    // clickable comes before padding, so the whole padded row, not just its content, takes the
    // tap.
    Row(
        Modifier.fillMaxWidth().clickable { controller.openProfile(user.id) }.padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProfileAvatar(user.photo)
        // weight(1f) gives the text column the width left after the avatar, which is what lets the
        // name's ellipsis take effect.
        Column(Modifier.weight(1f)) {
            Text(user.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Unlike the name, the username line has no line limit or ellipsis.
            Text("@" + user.username, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun NoUsers() {
    // Uses the same muted colour as the username line in the rows.
    Text(stringResource(Res.string.users_empty), Modifier.padding(20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
}
