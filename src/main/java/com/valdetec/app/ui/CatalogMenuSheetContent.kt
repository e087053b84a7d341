/*
 * Builds the contents of a navigation drawer in Compose. A coloured header shows the avatar, an
 * account action, the name and the role. Below it is a scrollable list of page entries, a
 * collapsible administration group, and Settings and About entries. CatalogMenuSheetContent holds
 * every value and callback as fields, and its ColumnScope extension method reads them during
 * composition, so it has to be called inside a Column. Each entry that navigates passes its
 * callback, with the shared scope, drawer and sectionVisit, to openCatalogMenuPage. The
 * administration entries are handed to catalogMenuAdminContent with those same shared values. The
 * only state this code writes is adminExpanded, which the administration row toggles.
 */
package com.valdetec.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.List
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.ExitToApp
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.UserRole
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.about
import com.valdetec.app.resources.account_guest
import com.valdetec.app.resources.administration
import com.valdetec.app.resources.admin_users
import com.valdetec.app.resources.administrator
import com.valdetec.app.resources.catalog
import com.valdetec.app.resources.catalog_suggestions
import com.valdetec.app.resources.favorites
import com.valdetec.app.resources.manage_catalogs
import com.valdetec.app.resources.market
import com.valdetec.app.resources.menu_add_plan_coin
import com.valdetec.app.resources.messages
import com.valdetec.app.resources.profile
import com.valdetec.app.resources.role_users
import com.valdetec.app.resources.settings
import com.valdetec.app.resources.statistics
import com.valdetec.app.resources.suggest_catalog
import com.valdetec.app.resources.user_reports
import com.valdetec.app.resources.users
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.stringResource

/**
 * Holds the drawer's inputs as private fields, so the composable method below takes no parameters.
 * Nullable callbacks also decide visibility: a null onSuggestCatalog or admin callback hides its
 * entry. A null onOpenMarket, onOpenUsers or onOpenMessages hides its entry too, unless
 * profileNeedsConfirmation is true; then the entry stays visible but disabled. The caller owns
 * adminExpanded, adminArrowRotation and sectionVisit. Every other field is fixed for the life of
 * an instance, so changing it takes a new instance.
 */
internal class CatalogMenuSheetContent(
    private val scheme: ColorScheme,
    private val profilePhoto: String?,
    private val scope: CoroutineScope,
    private val drawer: DrawerState,
    private val sectionVisit: MutableState<Long>,
    private val onSignOut: (() -> Unit)?,
    private val onOpenProfile: () -> Unit,
    private val accountActionEnabled: Boolean,
    private val profileName: String?,
    private val profileRole: UserRole?,
    private val selectedPage: MainPage,
    private val onOpenCatalog: () -> Unit,
    private val onOpenMarket: (() -> Unit)?,
    private val profileNeedsConfirmation: Boolean,
    private val onOpenStatistics: () -> Unit,
    private val onOpenFavorites: () -> Unit,
    private val onOpenUsers: (() -> Unit)?,
    private val onOpenMessages: (() -> Unit)?,
    private val onSuggestCatalog: (() -> Unit)?,
    private val hasAdminActions: Boolean,
    private val adminStateDescription: String,
    private val adminExpanded: MutableState<Boolean>,
    private val onOpenSettings: () -> Unit,
    private val onOpenAbout: () -> Unit,
    private val friendRequestCount: Int,
    private val catalogUpdatesAvailable: Boolean,
    private val unreadMessageCount: Int,
    private val adminArrowRotation: State<Float>,
    private val onManageCatalogs: (() -> Unit)?,
    private val onManageUsers: (() -> Unit)?,
    private val onManageReports: (() -> Unit)?,
    private val onManageSuggestions: (() -> Unit)?,
    private val onAddPlanCoin: (() -> Unit)?,
    private val pendingReportCount: Int,
    private val pendingSuggestionCount: Int,
    private val applicationUpdate: Boolean,
) {
    // Emits the drawer into the receiving ColumnScope: a spacer the height of the status bar, then
    // one scrolling column with the header, a divider and the entry list. Badge inputs draw a
    // badge only when a count is positive or a flag is true; zero, negative or false leaves the
    // entry plain. Each entry tied to a page compares selectedPage with its own MainPage value,
    // while Settings, About and three admin entries always pass false.
    @Composable
    @Suppress("LongMethod")
    fun ColumnScope.CatalogMenuSheetContent() {
        // Filled with primaryContainer at the status bar's inset height, so the header colour
        // continues behind the status bar. It sits outside the scrolling column, so it stays fixed
        // while the list moves.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsTopHeight(WindowInsets.statusBars)
                .background(scheme.primaryContainer),
        )
        // Everything below the inset scrolls as one block, and rememberScrollState keeps the
        // offset across recompositions of this method.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
        ) {
            // The header block uses the same primaryContainer background as the spacer, so the two
            // join without a seam. Its children are spaced 12 dp apart, and its bottom padding is
            // smaller than its top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(scheme.primaryContainer)
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // SpaceBetween puts the avatar at the start and the account button at the end. Top
                // alignment lines the button up with the avatar's top edge instead of centring it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    ProfileAvatar(profilePhoto)
                    // Signs out when possible, otherwise opens the profile.
                    val signOutOrOpenProfile: () -> Unit = remember(scope, drawer, sectionVisit, onSignOut, onOpenProfile) {
                        {
                            // All five captured values are remember keys, so the IconButton keeps
                            // the same lambda until one of them changes. A new onSignOut or
                            // onOpenProfile instance produces a fresh lambda rather than calling
                            // the old one.
                            openCatalogMenuPage(
                                scope,
                                drawer,
                                sectionVisit,
                                onSignOut ?: onOpenProfile,
                            )
                        }
                    }
                    // Enabling depends only on accountActionEnabled, not on which action was
                    // chosen, so a disabled button blocks both signing out and opening the
                    // profile.
                    IconButton(
                        onClick = signOutOrOpenProfile,
                        enabled = accountActionEnabled,
                        colors = IconButtonDefaults.iconButtonColors(
                            contentColor = scheme.onPrimaryContainer,
                        ),
                    ) {
                        // The icon uses the same null test as the click action: ExitToApp when
                        // onSignOut exists, Edit when the button falls back to opening the
                        // profile.
                        Icon(
                            imageVector = if (onSignOut != null) Icons.Outlined.ExitToApp else Icons.Outlined.Edit,
                            contentDescription = null,
                        )
                    }
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // A null profileName shows the guest string. The name is marked as a heading
                    // for accessibility and kept to one ellipsized line, so a long name cannot
                    // wrap and push the role line down.
                    Text(
                        profileName ?: stringResource(Res.string.account_guest),
                        modifier = Modifier.semantics(mergeDescendants = false) { heading() },
                        color = scheme.onPrimaryContainer,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // No role line is drawn when profileRole is null; the same test hides the
                    // Profile entry below.
                    if (profileRole != null) {
                        // The when has no else branch, so a new UserRole entry will not compile
                        // until it gets a label here. The text uses onPrimaryContainer at 0.8
                        // alpha, which makes it fainter than the name.
                        Text(
                            text = when (profileRole) {
                                UserRole.User -> stringResource(Res.string.role_users)
                                UserRole.Administrator -> stringResource(Res.string.administrator)
                            },
                            color = scheme.onPrimaryContainer.copy(alpha = 0.8f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            HorizontalDivider()
            // There is no gap between entries; each one sets its own 48 dp height, so the fixed
            // heights alone set the spacing.
            Column(
                verticalArrangement = Arrangement.spacedBy(0.dp),
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                // Without a role there is no Profile entry. The header button can still reach
                // onOpenProfile, though, when onSignOut is null.
                if (profileRole != null) {
                    CatalogMenuItem(
                        label = { Text(stringResource(Res.string.profile)) },
                        modifier = Modifier.height(48.dp),
                        icon = {
                            BadgedBox(
                                badge = {
                                    if (friendRequestCount > 0) {
                                        // The friend request count sits on the person icon itself,
                                        // which leaves the trailing badge slot free for the
                                        // confirmation warning, so both can show at once. The
                                        // number is printed unchanged; for example, 120 shows as
                                        // "120".
                                        Badge { Text(friendRequestCount.toString()) }
                                    }
                                },
                            ) {
                                Icon(Icons.Outlined.Person, contentDescription = null)
                            }
                        },
                        badge = {
                            if (profileNeedsConfirmation) {
                                // Tinted with the scheme's error colour while confirmation is
                                // pending. The same flag disables Market, Users and Messages
                                // below.
                                Icon(Icons.Outlined.Warning, contentDescription = null, tint = scheme.error)
                            }
                        },
                        selected = selectedPage == MainPage.Profile,
                        onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onOpenProfile) },
                    )
                }
                CatalogMenuItem(
                    label = { Text(stringResource(Res.string.catalog)) },
                    modifier = Modifier.height(48.dp),
                    icon = { Icon(Icons.Outlined.Home, contentDescription = null) },
                    badge = {
                        if (catalogUpdatesAvailable) {
                            // A dot with no number, because catalogUpdatesAvailable is only a
                            // flag.
                            Badge()
                        }
                    },
                    selected = selectedPage == MainPage.Catalog,
                    onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onOpenCatalog) },
                )
                // Shown when the callback exists or confirmation is pending, but enabled only when
                // the callback exists and no confirmation is pending. For example, null
                // onOpenMarket with pending confirmation gives a visible, disabled entry, and null
                // with no pending confirmation hides it. The click uses ?.let, so it does nothing
                // when the callback is null.
                if (onOpenMarket != null || profileNeedsConfirmation) {
                    CatalogMenuItem(
                        label = { Text(stringResource(Res.string.market)) },
                        modifier = Modifier.height(48.dp),
                        icon = { Icon(Icons.Outlined.ShoppingCart, contentDescription = null) },
                        selected = selectedPage == MainPage.Market,
                        onClick = { onOpenMarket?.let { openCatalogMenuPage(scope, drawer, sectionVisit, it) } },
                        enabled = onOpenMarket != null && !profileNeedsConfirmation,
                    )
                }
                // Statistics and Favorites have no condition, so they are listed for every caller,
                // guests included.
                CatalogMenuItem(
                    label = { Text(stringResource(Res.string.statistics)) },
                    modifier = Modifier.height(48.dp),
                    icon = { Icon(Icons.Outlined.DateRange, contentDescription = null) },
                    selected = selectedPage == MainPage.Statistics,
                    onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onOpenStatistics) },
                )
                CatalogMenuItem(
                    label = { Text(stringResource(Res.string.favorites)) },
                    modifier = Modifier.height(48.dp),
                    icon = { Icon(Icons.Outlined.FavoriteBorder, contentDescription = null) },
                    selected = selectedPage == MainPage.Favorites,
                    onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onOpenFavorites) },
                )
                // Uses the same show and enable rule as Market, applied to onOpenUsers.
                if (onOpenUsers != null || profileNeedsConfirmation) {
                    CatalogMenuItem(
                        label = { Text(stringResource(Res.string.users)) },
                        modifier = Modifier.height(48.dp),
                        icon = { Icon(Icons.Outlined.Face, contentDescription = null) },
                        selected = selectedPage == MainPage.Users,
                        onClick = { onOpenUsers?.let { openCatalogMenuPage(scope, drawer, sectionVisit, it) } },
                        enabled = onOpenUsers != null && !profileNeedsConfirmation,
                    )
                }
                // Uses the same show and enable rule as Market, with the unread count drawn on the
                // envelope icon instead of in the trailing slot.
                if (onOpenMessages != null || profileNeedsConfirmation) {
                    CatalogMenuItem(
                        label = { Text(stringResource(Res.string.messages)) },
                        modifier = Modifier.height(48.dp),
                        icon = {
                            BadgedBox(
                                badge = {
                                    if (unreadMessageCount > 0) {
                                        // Only a count above zero draws the badge; zero or a
                                        // negative value leaves the bare envelope icon.
                                        Badge { Text(unreadMessageCount.toString()) }
                                    }
                                },
                            ) {
                                Icon(Icons.Outlined.Email, contentDescription = null)
                            }
                        },
                        selected = selectedPage == MainPage.Messages,
                        onClick = { onOpenMessages?.let { openCatalogMenuPage(scope, drawer, sectionVisit, it) } },
                        enabled = onOpenMessages != null && !profileNeedsConfirmation,
                    )
                }
                // Unlike Market, Users and Messages, this entry ignores profileNeedsConfirmation.
                // Only a null callback hides it, and it passes no enabled value.
                if (onSuggestCatalog != null) {
                    CatalogMenuItem(
                        label = { Text(stringResource(Res.string.suggest_catalog)) },
                        modifier = Modifier.height(48.dp),
                        icon = { Icon(Icons.Outlined.Add, contentDescription = null) },
                        selected = selectedPage == MainPage.SuggestCatalog,
                        onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onSuggestCatalog) },
                    )
                }
                // hasAdminActions alone controls the whole group, divider included. If it is true
                // but every admin callback is null, the header row still appears and expands to an
                // empty column.
                if (hasAdminActions) {
                    HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
                    // This row toggles adminExpanded instead of navigating, so it never goes
                    // through openCatalogMenuPage and always passes selected = false.
                    // adminStateDescription becomes the row's accessibility state, but nothing
                    // here derives it from adminExpanded, so the caller has to keep the two
                    // matching.
                    CatalogMenuItem(
                        label = { Text(stringResource(Res.string.administration)) },
                        modifier = Modifier
                            .height(48.dp)
                            .semantics { stateDescription = adminStateDescription },
                        icon = { Icon(Icons.Outlined.Lock, contentDescription = null) },
                        badge = {
                            Icon(
                                Icons.Outlined.KeyboardArrowDown,
                                contentDescription = null,
                                modifier = Modifier.rotate(adminArrowRotation.value),
                                tint = scheme.onSurfaceVariant,
                            )
                        },
                        selected = false,
                        onClick = { adminExpanded.value = !adminExpanded.value },
                    )
                    // Only the child items animate: they expand and fade in when adminExpanded
                    // turns true, and shrink and fade out when it turns false. The arrow's angle
                    // comes separately from adminArrowRotation, which the row above reads while
                    // composing.
                    AnimatedVisibility(
                        visible = adminExpanded.value,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut(),
                    ) {
                        // Receives the same scope, drawer and sectionVisit as the top-level
                        // entries, so admin navigation takes the same route through
                        // openCatalogMenuPage.
                        catalogMenuAdminContent(
                            onManageCatalogs = onManageCatalogs,
                            selectedPage = selectedPage,
                            scope = scope,
                            drawer = drawer,
                            sectionVisit = sectionVisit,
                            onManageUsers = onManageUsers,
                            onManageReports = onManageReports,
                            onManageSuggestions = onManageSuggestions,
                            onAddPlanCoin = onAddPlanCoin,
                            pendingReportCount = pendingReportCount,
                            pendingSuggestionCount = pendingSuggestionCount,
                        )
                    }
                }
                // This divider sits outside the admin condition, so it always separates Settings
                // and About from the entries above.
                HorizontalDivider(modifier = Modifier.padding(vertical = 6.dp))
                // Settings and About both pass selected = false, so neither is highlighted,
                // whatever selectedPage holds.
                CatalogMenuItem(
                    label = { Text(stringResource(Res.string.settings)) },
                    modifier = Modifier.height(48.dp),
                    icon = { Icon(Icons.Outlined.Settings, contentDescription = null) },
                    selected = false,
                    onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onOpenSettings) },
                )
                CatalogMenuItem(
                    label = { Text(stringResource(Res.string.about)) },
                    modifier = Modifier.height(48.dp),
                    icon = { Icon(Icons.Outlined.Info, contentDescription = null) },
                    badge = {
                        if (applicationUpdate) {
                            // A dot with no number while applicationUpdate is true.
                            Badge()
                        }
                    },
                    selected = false,
                    onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, onOpenAbout) },
                )
            }
        }
    }
}

/**
 * The administration items, each shown only when its callback is given. Like the top-level items,
 * they navigate through `openCatalogMenuPage`.
 */
@Composable
private fun catalogMenuAdminContent(
    onManageCatalogs: (() -> Unit)?,
    selectedPage: MainPage,
    scope: CoroutineScope,
    drawer: DrawerState,
    sectionVisit: MutableState<Long>,
    onManageUsers: (() -> Unit)?,
    onManageReports: (() -> Unit)?,
    onManageSuggestions: (() -> Unit)?,
    onAddPlanCoin: (() -> Unit)?,
    pendingReportCount: Int,
    pendingSuggestionCount: Int,
) {
    // Items appear in a fixed order. A null callback removes its row entirely instead of showing
    // it disabled, and the let parameter open captures the non-null callback for the click.
    Column {
        onManageCatalogs?.let { open ->
            CatalogMenuItem(
                label = { Text(stringResource(Res.string.manage_catalogs)) },
                modifier = Modifier.height(48.dp),
                icon = { Icon(Icons.AutoMirrored.Outlined.List, contentDescription = null) },
                selected = selectedPage == MainPage.CatalogManagement,
                onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, open) },
            )
        }
        // Always passes selected = false; selectedPage is not compared for this entry.
        onManageUsers?.let { open ->
            CatalogMenuItem(
                label = { Text(stringResource(Res.string.admin_users)) },
                modifier = Modifier.height(48.dp),
                icon = { Icon(Icons.Outlined.AccountCircle, contentDescription = null) },
                selected = false,
                onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, open) },
            )
        }
        // The pending report count uses the trailing badge slot, unlike the icon badges of Profile
        // and Messages, and shows only when it is above zero.
        onManageReports?.let { open ->
            CatalogMenuItem(
                label = { Text(stringResource(Res.string.user_reports)) },
                modifier = Modifier.height(48.dp),
                icon = { Icon(Icons.Outlined.Warning, contentDescription = null) },
                badge = { if (pendingReportCount > 0) Badge { Text(pendingReportCount.toString()) } },
                selected = false,
                onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, open) },
            )
        }
        // One of only two admin entries that compare selectedPage, here against
        // MainPage.AdminSuggestions. Its pending count badge follows the same above-zero rule as
        // the reports entry.
        onManageSuggestions?.let { open ->
            CatalogMenuItem(
                label = { Text(stringResource(Res.string.catalog_suggestions)) },
                modifier = Modifier.height(48.dp),
                icon = { Icon(Icons.Outlined.Star, contentDescription = null) },
                badge = { if (pendingSuggestionCount > 0) Badge { Text(pendingSuggestionCount.toString()) } },
                selected = selectedPage == MainPage.AdminSuggestions,
                onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, open) },
            )
        }
        // Shares the Add icon with Suggest catalog and always passes selected = false.
        onAddPlanCoin?.let { open ->
            CatalogMenuItem(
                label = { Text(stringResource(Res.string.menu_add_plan_coin)) },
                modifier = Modifier.height(48.dp),
                icon = { Icon(Icons.Outlined.Add, contentDescription = null) },
                selected = false,
                onClick = { openCatalogMenuPage(scope, drawer, sectionVisit, open) },
            )
        }
    }
}
