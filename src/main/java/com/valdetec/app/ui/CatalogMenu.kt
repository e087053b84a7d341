/*
 * Wraps page content in a modal navigation drawer whose sheet is drawn by CatalogMenuSheetContent,
 * plus the row composable used for its entries. CatalogMenu creates the drawer state, a coroutine
 * scope, a saveable admin-section flag and a visit counter, and passes them all into the sheet.
 * The page content receives a lambda that opens the drawer and a flag that is true while the
 * drawer is open or opening. openCatalogMenuPage closes the drawer, bumps the shared counter and
 * then runs a page callback, and that counter reaches the content through LocalSectionVisit.
 */
package com.valdetec.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.UserRole
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.details_collapsed
import com.valdetec.app.resources.details_expanded

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * The nullable callbacks matter here mainly through hasAdminActions. The sheet receives every
 * argument unchanged except the counts, which it receives as given.
 */
@Composable
fun CatalogMenu(
    profileName: String?,
    profilePhoto: String?,
    profileRole: UserRole?,
    profileNeedsConfirmation: Boolean,
    onOpenProfile: () -> Unit,
    onSignOut: (() -> Unit)?,
    accountActionEnabled: Boolean,
    selectedPage: MainPage,
    onOpenCatalog: () -> Unit,
    catalogUpdatesAvailable: Boolean,
    onOpenMarket: (() -> Unit)?,
    onOpenStatistics: () -> Unit,
    onOpenFavorites: () -> Unit,
    onOpenUsers: (() -> Unit)?,
    onOpenMessages: (() -> Unit)?,
    onSuggestCatalog: (() -> Unit)?,
    unreadMessageCount: Int,
    friendRequestCount: Int,
    pendingReportCount: Int,
    pendingSuggestionCount: Int,
    onManageCatalogs: (() -> Unit)?,
    onManageUsers: (() -> Unit)?,
    onManageReports: (() -> Unit)?,
    onManageSuggestions: (() -> Unit)?,
    onAddPlanCoin: (() -> Unit)?,
    onOpenSettings: () -> Unit,
    onOpenAbout: () -> Unit,
    content: @Composable (() -> Unit, Boolean) -> Unit,
) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    // This is true both when the drawer has settled open and when it has started animating toward
    // Open. For example, while it is still Closed but has a target of Open, the content already
    // sees true.
    val menuIsOpen = drawerState.isOpen || drawerState.targetValue == DrawerValue.Open
    val colors = MaterialTheme.colorScheme
    val update = appUpdateState().available
    // The keys reset the saved flag when the profile name or role changes. After a different user
    // or role signs in, the admin section starts collapsed again.
    val adminExpanded = rememberSaveable(profileName, profileRole) { mutableStateOf(false) }
    // This counter starts at 0 and survives configuration changes. It is held in a MutableState so
    // the sheet can increment it.
    val sectionVisit = rememberSaveable { mutableStateOf(0L) }
    // For example, an Administrator with all five admin callbacks null gets false, and any other
    // role always gets false.
    val hasAdminActions = profileRole == UserRole.Administrator && (onManageCatalogs != null || onManageUsers != null || onManageReports != null || onManageSuggestions != null || onAddPlanCoin != null)
    // The arrow rotates between 0 and 180 degrees over 180 ms, following adminExpanded.
    val adminArrow = animateFloatAsState(
        targetValue = if (adminExpanded.value) 180f else 0f,
        animationSpec = tween(durationMillis = 180),
        label = "Admin menu arrow",
    )
    // The text is resolved here during composition from the same flag as the arrow, then passed to
    // the sheet.
    val adminDescription = stringResource(if (adminExpanded.value) Res.string.details_expanded else Res.string.details_collapsed)
    ModalNavigationDrawer(
        drawerState = drawerState,
        // Swipe gestures only work while the drawer is open, so it can be swiped closed but not open.
        gesturesEnabled = drawerState.isOpen,
        drawerContent = {
            ModalDrawerSheet {
                // The state objects are passed as they are, not as values. Changes the sheet makes
                // to adminExpanded or sectionVisit recompose this function. The built object's
                // CatalogMenuSheetContent() member then emits the sheet UI.
                CatalogMenuSheetContent(
                    drawer = drawerState,
                    scheme = colors,
                    profilePhoto = profilePhoto,
                    scope = coroutineScope,
                    sectionVisit = sectionVisit,
                    onSignOut = onSignOut,
                    onOpenProfile = onOpenProfile,
                    accountActionEnabled = accountActionEnabled,
                    profileName = profileName,
                    profileRole = profileRole,
                    selectedPage = selectedPage,
                    onOpenCatalog = onOpenCatalog,
                    onOpenMarket = onOpenMarket,
                    profileNeedsConfirmation = profileNeedsConfirmation,
                    onOpenStatistics = onOpenStatistics,
                    onOpenFavorites = onOpenFavorites,
                    onOpenUsers = onOpenUsers,
                    onOpenMessages = onOpenMessages,
                    onSuggestCatalog = onSuggestCatalog,
                    hasAdminActions = hasAdminActions,
                    adminStateDescription = adminDescription,
                    adminExpanded = adminExpanded,
                    onOpenSettings = onOpenSettings,
                    onOpenAbout = onOpenAbout,
                    friendRequestCount = friendRequestCount,
                    catalogUpdatesAvailable = catalogUpdatesAvailable,
                    unreadMessageCount = unreadMessageCount,
                    adminArrowRotation = adminArrow,
                    onManageCatalogs = onManageCatalogs,
                    onManageUsers = onManageUsers,
                    onManageReports = onManageReports,
                    onManageSuggestions = onManageSuggestions,
                    onAddPlanCoin = onAddPlanCoin,
                    pendingReportCount = pendingReportCount,
                    pendingSuggestionCount = pendingSuggestionCount,
                    applicationUpdate = update,
                ).run { CatalogMenuSheetContent() }
            }
        },
    ) {
        // Gives the page content the current visit number; it changes only through openCatalogMenuPage.
        CompositionLocalProvider(LocalSectionVisit provides sectionVisit.value) {
            // Opening happens in the remembered scope because drawerState.open() suspends until
            // the animation ends.
            content({ coroutineScope.launch { drawerState.open() } }, menuIsOpen)
        }
    }
}

/**
 * The steps run in sequence inside one coroutine. The counter is incremented even when the same
 * page is chosen again, for example from 3 to 4, so content that reads LocalSectionVisit sees a
 * new value on every visit.
 */
internal fun openCatalogMenuPage(
    coroutineScope: CoroutineScope,
    drawerState: androidx.compose.material3.DrawerState,
    sectionVisit: MutableState<Long>,
    onOpen: () -> Unit,
) {
    coroutineScope.launch {
        // close() suspends until the drawer has finished closing. If the scope is cancelled first,
        // the increment and onOpen never run.
        drawerState.close()
        sectionVisit.value = sectionVisit.value + 1L
        onOpen()
    }
}

/**
 * This renders one clickable drawer row, and selection is also exposed to accessibility through
 * semantics.
 */
@Composable
internal fun CatalogMenuItem(
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
    badge: @Composable (() -> Unit)? = null,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .semantics { this.selected = selected },
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        color = if (selected) colors.primaryContainer else colors.surface,
        contentColor = when {
            // A disabled state takes precedence over selection. A selected but disabled row keeps
            // the primaryContainer background but shows faded onSurface content at 38% alpha.
            !enabled -> colors.onSurface.copy(alpha = 0.38f)
            selected -> colors.onPrimaryContainer
            else -> colors.onSurface
        },
    ) {
        // The minimum height of 48 dp keeps each row a usable touch target, even with small
        // labels.
        Row(
            modifier = Modifier
                .heightIn(min = 48.dp)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed 32 dp icon slot keeps labels lined up across rows whatever the icon size.
            Box(
                modifier = Modifier.size(32.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                icon()
            }
            ProvideTextStyle(
                MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                ),
            ) {
                // The weight gives the label all leftover width, which pushes any badge to the end
                // of the row.
                Box(modifier = Modifier.weight(1f)) {
                    label()
                }
            }
            // When the badge is null nothing is emitted, so spacedBy adds no trailing gap.
            badge?.invoke()
        }
    }
}
