/*
 * Admin screens for managing user accounts: a searchable list of users, a detail view for one
 * user, and an edit form. Each screen reads what it shows from CommunityState and sends every
 * change through CommunityActions. The shared busy flag disables controls while an action runs.
 * The list opens the detail view through openAdminUser. The detail view leads to the edit form
 * through openAdminEditUser and to deletion through an in-place DeleteAccountScreen. Block,
 * unblock and email confirmation are sent straight from the detail view.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.UserProfile
import com.valdetec.app.data.UserRole
import com.valdetec.app.data.isValidAccountEmail
import com.valdetec.app.data.publicProfile
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.administrator
import com.valdetec.app.resources.admin_block_user
import com.valdetec.app.resources.admin_block_user_confirmation
import com.valdetec.app.resources.admin_confirm_email
import com.valdetec.app.resources.admin_delete_user
import com.valdetec.app.resources.admin_edit_user
import com.valdetec.app.resources.admin_role_value
import com.valdetec.app.resources.admin_search_users
import com.valdetec.app.resources.admin_unblock_user
import com.valdetec.app.resources.admin_user_active
import com.valdetec.app.resources.admin_user_blocked
import com.valdetec.app.resources.admin_users
import com.valdetec.app.resources.block_reason
import com.valdetec.app.resources.block_reason_summary
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.email_confirmed
import com.valdetec.app.resources.email_not_confirmed
import com.valdetec.app.resources.role_users
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Filters community.managedUsers on every recomposition, so the list always reflects the current
 * query and the current user map without any cached copy.
 */
@Composable
internal fun AdminUsersScreen(community: CommunityState, controller: CommunityActions) {
    // The raw query is kept for the text field, while matching uses the trimmed copy.
    var query by rememberSaveable { mutableStateOf("") }
    val listState = rememberSectionListState()
    val trimmed = query.trim()
    // Matching is case-insensitive on name, username or email. A blank query trims to "", which
    // every string contains, so all users show. For example, " Ann " becomes "Ann" and matches a
    // name such as "Joanna". Results are sorted by lowercased name so that letter case does not
    // split the order.
    val users = community.managedUsers.values.filter {
        it.name.contains(trimmed, true) ||
            it.username.contains(trimmed, true) ||
            it.email.contains(trimmed, true)
    }.sortedBy { it.name.lowercase() }
    Scaffold(
        modifier = Modifier.swipeBack(enabled = !community.busy, onBack = controller::goBack),
        topBar = { CoinTopBar(stringResource(Res.string.admin_users), onBack = controller::goBack, enabled = !community.busy) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Each keystroke scrolls back to the top, because the filtered list can shrink below
            // the current scroll position.
            AppOutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    listState.requestScrollToItem(0)
                },
                singleLine = true,
                label = { Text(stringResource(Res.string.admin_search_users)) },
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
            AccountError(community.error)
            LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
                // When nothing matches, this single placeholder item appears, and the items call
                // below adds no rows.
                if (users.isEmpty()) item { NoUsers() }
                // Keying rows by user id lets Compose keep each row's state attached to the same
                // user as the filter reorders or removes entries.
                items(users, key = { it.id }) { user ->
                    AdminUserRow(
                        user = user,
                        community = community,
                        controller = controller
                    )
                }
            }
        }
    }
}

/**
 * One managed user with avatar, name, username, email and state; a tap opens the admin view.
 */
@Composable
private fun AdminUserRow(user: UserProfile, community: CommunityState, controller: CommunityActions) {
    // The click is disabled while busy, so a new navigation cannot start during a running action.
    // The padding comes after clickable, so the whole padded row is the touch target.
    Row(
        Modifier.fillMaxWidth().clickable(enabled = !community.busy) { controller.openAdminUser(user.id) }.padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProfileAvatar(user.photo)
        Column(Modifier.weight(1f)) {
            Text(user.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Username and email share one line and are cut with an ellipsis, which keeps every
            // row the same height.
            Text("@" + user.username + " · " + user.email, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Combines the blocked or active status with the role label. The error colour marks
            // blocked accounts.
            Text(
                stringResource(if (user.isBlocked) Res.string.admin_user_blocked else Res.string.admin_user_active) + " · " + stringResource(user.role.getLabel()),
                color = if (user.isBlocked) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Shows one user to an administrator. It reuses PublicProfileScreen for the user's public profile
 * and catalogs, and adds admin controls above them. Tapping a catalog row opens that coin through
 * openAdminCoin for this user.
 */
@Composable
fun AdminUserScreen(
    user: UserProfile,
    entries: List<CatalogEntry>,
    community: CommunityState,
    controller: CommunityActions,
    initialSeries: String? = null,
    catalogs: List<CoinCatalog>
) {
    // Dialog, deletion and reason state are keyed on user.id. They survive configuration changes
    // and reset when another user is shown.
    var confirmBlock by rememberSaveable(user.id) { mutableStateOf(false) }
    var deleting by rememberSaveable(user.id) { mutableStateOf(false) }
    // While deleting, the delete flow replaces the whole screen. Its back action only clears the
    // flag, which returns to this view. The password entered there is passed with the user id to
    // deleteUser.
    if (deleting) {
        DeleteAccountScreen(
            username = user.username,
            administrator = true,
            busy = community.busy,
            error = community.error,
            onBack = { deleting = false },
            onDelete = { password -> controller.deleteUser(user.id, password) }
        )
        return
    }
    var blockReason by rememberSaveable(user.id) { mutableStateOf("") }
    // The profile screen receives the public form of the user, while the admin controls below read
    // the full UserProfile for email, role and block state.
    val profile = user.publicProfile()
    PublicProfileScreen(
        user = profile,
        community = community,
        controller = controller,
        onBack = controller::goBack,
        initialSeries = initialSeries,
        importedCatalogIds = catalogs.map { it.id }.toSet(),
        importedCatalogs = catalogs,
        importedEntries = entries,
        importedRow = { entry ->
            CatalogRow(
                entry = entry,
                onOpen = {
                    controller.openAdminCoin(user.id, entry.coin.id)
                },
                actionsEnabled = !community.busy
            )
        },
        controls = {
            Column(
                Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ProfileAvatar(user.photo)
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(
                            text = user.name,
                            style = MaterialTheme.typography.titleLarge,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = "@" + user.username,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = user.email,
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = stringResource(Res.string.admin_role_value, stringResource(user.role.getLabel())),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = stringResource(if (user.isBlocked) Res.string.admin_user_blocked else Res.string.admin_user_active),
                            color = if (user.isBlocked) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                // Editing happens on its own screen, which gets only the id and is left to look
                // the user up again.
                AppButton(
                    onClick = { controller.openAdminEditUser(user.id) },
                    enabled = !community.busy,
                    content = { Text(stringResource(Res.string.admin_edit_user)) },
                    modifier = Modifier.fillMaxWidth()
                )
                Text(
                    text = stringResource(if (user.isEmailConfirmed) Res.string.email_confirmed else Res.string.email_not_confirmed),
                    color = if (user.isEmailConfirmed) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error
                )
                // The confirm button appears only for unconfirmed emails. After confirmUserEmail
                // succeeds and the user is updated, the button disappears.
                if (!user.isEmailConfirmed) {
                    AppOutlinedButton(
                        onClick = { controller.confirmUserEmail(user.id) },
                        enabled = !community.busy,
                        content = { Text(stringResource(Res.string.admin_confirm_email)) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // Unblocking runs at once and clears any reason typed earlier. Blocking only opens
                // the confirmation dialog, where a reason can be given first.
                AppOutlinedButton(
                    onClick = {
                        if (user.isBlocked) {
                            blockReason = ""
                            controller.setUserBlocked(user.id, false)
                        } else {
                            confirmBlock = true
                        }
                    },
                    enabled = !community.busy,
                    content = {
                        Text(
                            stringResource(
                                if (user.isBlocked) Res.string.admin_unblock_user
                                else Res.string.admin_block_user
                            )
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = if (user.isBlocked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                    )
                )
                // A stored reason is shown only while the user is blocked and only if it is not
                // blank. A leftover reason on an active user stays hidden.
                user.blockReason?.takeIf { user.isBlocked && it.isNotBlank() }?.let { reason ->
                    Text(
                        text = stringResource(Res.string.block_reason_summary, reason),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // The shared error from the last action is shown under the controls, so block or
                // confirm failures appear next to the buttons that caused them.
                AccountError(community.error)
                // This account can't be deleted from the admin screen
                if (!user.username.equals("sampleowner", ignoreCase = true)) {
                    // The divider is inside the condition, so it is drawn only together with the
                    // delete button.
                    HorizontalDivider()
                    AppTextButton(
                        onClick = { deleting = true },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !community.busy,
                        content = { Text(stringResource(Res.string.admin_delete_user)) },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.error
                        )
                    )
                }
            }
        }
    )
    // Shown only after the block button was tapped on an active user. Dismissing it by tapping
    // outside or pressing Cancel leaves the user unchanged.
    if (confirmBlock) {
        AlertDialog(
            onDismissRequest = { confirmBlock = false },
            title = { Text(stringResource(Res.string.admin_block_user)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        text = stringResource(Res.string.admin_block_user_confirmation, user.name)
                    )
                    // Input is capped at 2,000 characters. Pasting longer text keeps only the
                    // first 2,000.
                    AppOutlinedTextField(
                        blockReason,
                        { blockReason = it.take(2_000) },
                        maxLines = 5,
                        minLines = 2,
                        enabled = !community.busy,
                        label = { Text(stringResource(Res.string.block_reason)) }
                    )
                }
            },
            confirmButton = {
                AppTextButton(
                    onClick = {
                        confirmBlock = false
                        controller.setUserBlocked(user.id, true, blockReason)
                    },
                    enabled = !community.busy,
                    content = { Text(stringResource(Res.string.admin_block_user)) }
                )
            },
            dismissButton = {
                AppTextButton(
                    onClick = { confirmBlock = false },
                    content = { Text(stringResource(Res.string.cancel)) }
                )
            }
        )
    }
}

/**
 * Edit form for one user. Its fields start from the user's current values, and the actual form
 * content is built by the overload called in the Scaffold below.
 */
@Composable
internal fun AdminEditUserScreen(user: UserProfile, community: CommunityState, controller: CommunityActions) {
    // Name, email, confirmation flag and role are saveable and keyed on user.id, so unsaved edits
    // survive recreation and reset for a different user.
    val name = rememberSaveable(user.id) { mutableStateOf(user.name) }
    val email = rememberSaveable(user.id) { mutableStateOf(user.email) }
    val emailConfirmed = rememberSaveable(user.id) { mutableStateOf(user.isEmailConfirmed) }
    // The role is stored as its enum name so it can be saved in the bundle. valueOf turns it back
    // into the enum, and the name always comes from an existing constant.
    val roleName = rememberSaveable(user.id) { mutableStateOf(user.role.name) }
    val role = UserRole.valueOf(roleName.value)
    // The dropdown's open state uses plain remember, so it is not saved and closes after
    // recreation.
    val roleExpanded = remember { mutableStateOf(false) }
    // The picked photo is only remembered, not saved, so a newly picked photo falls back to
    // user.photo if the screen is recreated.
    val photo = remember(user.id) { mutableStateOf(user.photo) }
    val ui = LocalPlatformUi.current
    val photoPicker = ui.rememberProfilePhotoPicker(onPicked = { photo.value = it })
    // Reading a picked photo counts as busy too, so the user cannot leave or save while the image
    // is still loading.
    val busy = community.busy || photoPicker.reading

    // Recomputed on every change to the email. The domain is converted with the platform's ASCII
    // conversion before validation.
    val validEmail = isValidAccountEmail(email.value, LocalPlatformUi.current::emailDomainToAscii)

    // All exit paths (system back, swipe, top bar back and Cancel) go through this function and
    // are ignored while busy.
    fun cancel() { if (!busy) controller.goBack() }
    BackHandler { cancel() }

    Scaffold(
        modifier = Modifier.swipeBack(enabled = !busy, onBack = ::cancel).imePadding(),
        topBar = {
            CoinTopBar(
                stringResource(Res.string.admin_edit_user),
                onBack = ::cancel,
                enabled = !busy,
                actions = {
                    AppTextButton(
                        onClick = ::cancel,
                        enabled = !busy,
                        content = { Text(stringResource(Res.string.cancel)) }
                    )
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        AdminEditUserScreen(padding, busy, validEmail, controller, user, name, email, photo, role, emailConfirmed, photoPicker, community, roleExpanded, roleName)
    }
}

/**
 * The when expression covers every UserRole, so adding a role will not compile until it gets a
 * label here.
 */
internal fun UserRole.getLabel(): StringResource = when (this) { UserRole.User -> Res.string.role_users; UserRole.Administrator -> Res.string.administrator }
