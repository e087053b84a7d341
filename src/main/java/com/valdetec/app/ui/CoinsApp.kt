/*
 * Builds the app's root screen: it observes the coins, account and community controllers through
 * the platform layer, derives access flags such as market access and administrator rights, and
 * shows one screen inside CatalogMenu's content slot, chosen by a fixed precedence. Navigation
 * lives in rememberSaveable flags, and a SaveableStateHolder keeps each screen's state under a
 * string key that is removed when the screen closes, so reopening it starts fresh. LaunchedEffects
 * keep the model's collection owner and the community viewer in step with the signed-in user. They
 * apply incoming navigation requests only once no account, community or collection work is
 * running. A back handler closes the topmost layer first, and the top-level helpers after CoinsApp
 * express similar navigation steps over State and MutableState holders.
 */
package com.valdetec.app.ui

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CatalogSuggestionsApi
import com.valdetec.app.data.CoinReleasePlan
import com.valdetec.app.data.CommunityNotificationSummary
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.UserRole
import com.valdetec.app.data.communityNotificationSummary
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.save_error

import org.jetbrains.compose.resources.stringResource

/**
 * Saves a main page by its enum name and restores it with valueOf, so a saved name that matches no
 * MainPage constant makes restoring throw IllegalArgumentException.
 */
private val MainPageSaver = Saver<MainPage, String>(
    save = { it.name },
    restore = MainPage::valueOf,
)

/**
 * Same name-based saving for a non-null AccountPage; it backs the page that a signed-out recovery
 * flow returns to.
 */
private val AccountPageSaver = Saver<AccountPage, String>(
    save = { it.name },
    restore = AccountPage::valueOf,
)

// A missing page is stored as an empty string.
private val NullableAccountPageSaver = Saver<AccountPage?, String>(
    save = { page -> page?.name.orEmpty() },
    restore = { value -> value.takeIf(String::isNotEmpty)?.let(AccountPage::valueOf) },
)

/**
 * Root composable that wires the three controllers together; navigationRequest is applied by
 * effects and handed back through onNavigationHandled once acted on, and a null catalogSuggestions
 * turns off every catalog-suggestion entry point and page.
 */
@Composable
internal fun CoinsApp(
    model: CoinsController,
    communityController: CommunityController,
    accountModel: AccountController,
    themeMode: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    colorPalette: ColorPalette,
    onPaletteChange: (ColorPalette) -> Unit,
    autoDownloadWifi: Boolean,
    onAutoDownloadWifi: (Boolean) -> Unit,
    navigationRequest: AppNavigationRequest? = null,
    catalogSuggestions: CatalogSuggestionsApi? = null,
    onNavigationHandled: (AppNavigationRequest) -> Unit = {},
) {
    // The platform layer supplies state observation, system notifications and the PDF preview, so
    // this composable never collects controller flows itself.
    val platform = LocalPlatformUi.current
    // Each open* flag is true for at most one destination because they all compare the same
    // destination value; the Updates destination is handled by its own effect further down.
    val openMessages = navigationRequest?.destination == AppDestination.Messages
    val openFriends = navigationRequest?.destination == AppDestination.Friends
    val openReports = navigationRequest?.destination == AppDestination.Reports
    val openReportResult = navigationRequest?.destination == AppDestination.ReportResult
    val openSuggestions = navigationRequest?.destination == AppDestination.Suggestions
    // The State holder itself is kept, not only its value, because several content functions
    // receive coinsState and read it themselves.
    val coinsState = platform.observeState(model.state)
    val state by coinsState
    // Null when no catalog is active or when the active id is missing from the loaded catalogs.
    val activeCatalog = state.catalogs.firstOrNull { it.id == state.activeCatalogId }
    val catalogEntries = state.catalog.filter { it.coin.catalogId == state.activeCatalogId }
    val releasePlans = state.releasePlans.filter { it.catalogId == state.activeCatalogId }
    val account by platform.observeState(accountModel.state)
    val communityState = platform.observeState(communityController.state)
    val community by communityState
    // Falls back to an empty string when nobody is signed in, so the guest collection is selected
    // under that owner id.
    val activeCollectionOwnerId = account.user?.id.orEmpty()
    // False while the account is busy and until the model reports that it switched to this owner,
    // which keeps market, administrator and collection screens off during a switch.
    val collectionOwnerReady = !account.busy && state.collectionOwner == activeCollectionOwnerId

    // Re-runs when the user changes or the account settles; selecting the collection is what
    // eventually makes collectionOwnerReady true.
    LaunchedEffect(activeCollectionOwnerId, account.busy) {
        if (!account.busy) model.selectCollection(activeCollectionOwnerId)
    }

    // The community side only gets a user id for an account with a confirmed email; otherwise it
    // is given null.
    LaunchedEffect(account.user, account.busy) {
        if (!account.busy) {
            communityController.selectUser(
                account.user?.takeIf { it.isEmailConfirmed }?.id,
                true,
            )
        }
    }
    // Holds saved state for every screen keyed by strings such as "details", "plan-editor" or
    // "community:<viewer>:<destination>"; each close path calls removeState with the same key so
    // stale input does not come back.
    val saveableStateHolder = rememberSaveableStateHolder()
    // Remembers which community screen keys were in use at the last navigation change, as a list
    // so it can be saved across process death.
    val activeCommunityScreenKeys = rememberSaveable { mutableStateOf(emptyList<String>()) }
    // Drops saved screen state of community pages that are no longer on the navigation stack.
    LaunchedEffect(community.viewerId, community.navigation) {
        // Worked case: with viewerId u1 and navigation [A, B] the keys are community:u1:A and
        // community:u1:B; if the previous list also held community:u1:C, that state is removed. A
        // viewer change drops every key of the old viewer, because each old key carries the old
        // id.
        val activeKeys = community.navigation.mapTo(mutableSetOf()) { destination ->
            "community:${community.viewerId}:$destination"
        }
        (activeCommunityScreenKeys.value - activeKeys).forEach(saveableStateHolder::removeState)
        activeCommunityScreenKeys.value = activeKeys.toList()
    }
    // The holder is kept so the catalog content and other screens can write filters back;
    // CatalogFilterSaver handles saving the selection.
    val catalogFiltersState = rememberSaveable(stateSaver = CatalogFilterSaver) {
        mutableStateOf(CatalogFilterSelection())
    }
    var catalogFilters by catalogFiltersState
    // Tab, search, selection flag, plan year and all-plans flag are kept as State holders because
    // CoinsAppCatalogContent receives them and writes to them directly.
    val selectedCatalogTabState = rememberSaveable { mutableStateOf(CatalogTab.Coins) }
    var selectedCatalogTab by selectedCatalogTabState
    val catalogSearchState = rememberSaveable { mutableStateOf<String?>(null) }
    var catalogSearch by catalogSearchState
    var settingsOpen by rememberSaveable { mutableStateOf(false) }
    var seriesManagerOpen by rememberSaveable { mutableStateOf(false) }
    var manualPlanSeriesSelected by rememberSaveable { mutableStateOf(false) }
    // Catalog targeted by the series manager and plan editor until a callback replaces it with
    // another catalog id.
    var manualPlanCatalogId by rememberSaveable { mutableStateOf("russia-modern") }
    val catalogSelectionOpenState = rememberSaveable { mutableStateOf(false) }
    var catalogSelectionOpen by catalogSelectionOpenState
    var manualPlanEditorOpen by rememberSaveable { mutableStateOf(false) }
    var aboutAppOpen by rememberSaveable { mutableStateOf(false) }
    var appUpdateOpen by rememberSaveable { mutableStateOf(false) }
    var autoUpdateSettingsOpen by rememberSaveable { mutableStateOf(false) }

    // Hands the current request back to the caller so it is not applied again; a null request
    // makes this a no-op.
    fun consumeNavigationRequest() {
        navigationRequest?.let(onNavigationHandled)
    }

    // Keyed on the request id so each request is inspected once; an Updates request opens the
    // update screen at once, closing About and the auto-update settings, and is consumed without
    // waiting for any readiness check.
    LaunchedEffect(navigationRequest?.id) {
        if (navigationRequest?.destination == AppDestination.Updates) {
            aboutAppOpen = false
            autoUpdateSettingsOpen = false
            appUpdateOpen = true
            consumeNavigationRequest()
        }
    }

    // Starts on the catalog; the holder is kept because the favorites content can switch pages
    // through it.
    val mainPageState = rememberSaveable(stateSaver = MainPageSaver) { mutableStateOf(MainPage.Catalog) }
    var mainPage by mainPageState
    // Null means no account subpage is open; the profile screen then shows its root.
    var profilePage by rememberSaveable(stateSaver = NullableAccountPageSaver) { mutableStateOf<AccountPage?>(null) }
    // Kept here, outside ProfileContent, so the recovery identifier typed by the user survives
    // while account pages change.
    var prefillRecoveryIdentifier by rememberSaveable { mutableStateOf("") }
    var returnFromRecovery by rememberSaveable(stateSaver = AccountPageSaver) { mutableStateOf(AccountPage.Profile) }
    // Null means no release plan is open; releasePlan is looked up from this year.
    val selectedPlanYearState = rememberSaveable { mutableStateOf<Int?>(null) }
    var selectedPlanYear by selectedPlanYearState
    val allReleasePlansOpenState = rememberSaveable { mutableStateOf(false) }
    var allReleasePlansOpen by allReleasePlansOpenState

    // Ignored while the account or community is busy or a save runs; otherwise closes community
    // pages, the open coin, any account subpage and the catalog selection before switching, so the
    // new page is the only layer left.
    fun openMainPage(page: MainPage) {
        if (account.busy || community.busy || state.saving) return
        communityController.closePages()
        model.closeCoin()
        profilePage = null
        catalogSelectionOpen = false
        mainPage = page
    }

    // Searches the whole catalog, not only the active catalog, so a coin opened from favorites or
    // the market is found as well.
    val selectedCatalogEntry = state.catalog.firstOrNull { it.coin.id == state.selectedCoinId }
    // While a coin is open, a community page is only shown over it for a new coin report or report
    // details; other community destinations stay behind the coin.
    val showCommunityDestination = selectedCatalogEntry == null ||
        community.destination is CommunityDestination.NewCoinReport ||
        community.destination is CommunityDestination.ReportDetails
    val authenticated = account.user != null
    // Market, users and messages need a confirmed email and a ready collection owner; with either
    // missing, those callbacks and pages are left out.
    val canOpenMarket = account.user?.isEmailConfirmed == true && collectionOwnerReady
    // Administrator rights also wait for collectionOwnerReady, so admin screens and the
    // usa-jubilee catalog drop out briefly while the collection switches.
    val administrator = account.user?.role == UserRole.Administrator && collectionOwnerReady
    // The jubilee catalog is only shown to administrators.
    val visibleServerCatalogs = state.serverCatalogs.filter { administrator || it.catalog.id != "usa-jubilee" }
    // Library lists, entries, installed ids and selected ids apply the same rule, so a
    // non-administrator never sees the usa-jubilee catalog or its coins.
    val libraryCatalogs = state.catalogs.filter { administrator || it.id != "usa-jubilee" }
    val libraryEntries = if (administrator) {
        state.catalog
    } else {
        state.catalog.filter { it.coin.catalogId != "usa-jubilee" }
    }
    val libraryInstalledIds = if (!administrator) state.installedCatalogIds - "usa-jubilee" else state.installedCatalogIds
    val librarySelectedIds = if (administrator) state.selectedCatalogIds else state.selectedCatalogIds - "usa-jubilee"

    // When the administrator flag turns true and no visible server catalog has the usa-jubilee id,
    // the catalog directory is fetched again; the key is only the flag, so this runs once per
    // change.
    LaunchedEffect(administrator) {
        if (administrator && visibleServerCatalogs.none { it.catalog.id == "usa-jubilee" }) {
            model.refreshCatalogDirectory()
        }
    }

    // Counts are only built when market access is allowed and the community data belongs to the
    // current owner; otherwise the default summary is used, so counts from another account are
    // never shown.
    val notificationSummary = if (canOpenMarket && community.viewerId == activeCollectionOwnerId) {
        // Picks the newest message addressed to the owner, with the id breaking ties: two messages
        // with equal createdAt and ids a and b yield b.
        val latest = community.messages.asSequence()
            .filter { it.recipientId == activeCollectionOwnerId }
            .maxWithOrNull(compareBy<DirectMessage> { it.createdAt }.thenBy { it.id })
        communityNotificationSummary(
            activeCollectionOwnerId,
            community.unreadMessageCount,
            latest?.id,
            community.links,
            community.reports,
            administrator && community.canManageUsers,
            community.pendingSuggestions,
        )
    } else {
        CommunityNotificationSummary()
    }
    val unreadMessageCount = notificationSummary.unreadCount
    val incomingCommunityRequestCount = notificationSummary.friendRequestCount
    val reportCount = notificationSummary.reportCount
    val catalogSuggestionCount = notificationSummary.suggestions.count
    // Summed as Long and capped, so the badge cannot overflow: counts of Int.MAX_VALUE and 1 give
    // 2147483648, which is capped to 2147483647.
    val totalNotificationCount = (
        unreadMessageCount.toLong() + incomingCommunityRequestCount + reportCount + catalogSuggestionCount
        ).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    // False while the account is busy; a guest is ready at once, and a signed-in user is ready
    // only when the community data is loaded for that same user without a load failure.
    val communityNotificationsReady = if (!account.busy) {
        if (account.user != null) {
            community.viewerId == account.user?.id && !community.loading && !community.loadFailed
        } else {
            true
        }
    } else {
        false
    }
    // The last argument is true only when no operation or catalog download runs, the account is
    // idle and no recovery code is shown.
    platform.Notifications(
        AppNotificationState(
            account.user?.id,
            communityNotificationsReady,
            notificationSummary,
            !state.operationInProgress && state.catalogDownload == null &&
                !account.busy && account.recoveryCode == null,
        ),
    )

    // Once signed out and idle, pages that need an account fall back to the catalog and the
    // filters lose market access; profile, statistics and favorites stay where they are.
    LaunchedEffect(authenticated, account.busy) {
        if (!authenticated && !account.busy) {
            if (mainPage in setOf(
                    MainPage.Market,
                    MainPage.Users,
                    MainPage.Messages,
                    MainPage.SuggestCatalog,
                    MainPage.AdminSuggestions,
                    MainPage.MySuggestions,
                )
            ) {
                mainPage = MainPage.Catalog
            }
            catalogFilters = catalogFilters.withMarketAccess(false)
        }
    }

    val catalogEdit = state.catalogEdit
    // Does nothing while an admin action runs; otherwise drops the series manager state for the
    // current catalog and clears the selection flag, so reopening starts on the series list.
    val closeSeriesManager = {
        if (!state.adminBusy) {
            saveableStateHolder.removeState("admin-series:$manualPlanCatalogId")
            seriesManagerOpen = false
            manualPlanSeriesSelected = false
            model.clearAdminError()
        }
    }
    // Drops the editor state saved under the edited coin's id before cancelling, so editing that
    // coin again starts from the request.
    val closeCatalogEditor = {
        if (!state.adminBusy) {
            catalogEdit?.let { saveableStateHolder.removeState("catalog-editor-${it.coin.id}") }
            model.cancelCatalogEdit()
        }
    }
    val closePlanEditor = {
        if (!state.adminBusy) {
            // The plan editor uses a single fixed key, so there is only one saved plan editor
            // state to drop.
            saveableStateHolder.removeState("plan-editor")
            manualPlanEditorOpen = false
            model.clearAdminError()
        }
    }
    val preview = state.pdfPreview
    // Null when no year is chosen or the active catalog has no plan for that year; in both cases
    // no plan screen is shown.
    val releasePlan = releasePlans.firstOrNull { it.year == selectedPlanYear }
    // Plain remember is enough here: snackbar state is not saved across process death.
    val catalogSnackbar = remember { SnackbarHostState() }
    // Resolved during composition because the snackbar effect runs in a coroutine, where the
    // composable stringResource call is not allowed.
    val saveError = stringResource(Res.string.save_error)
    // All coins share the "details" key, so the previous coin's saved details state is removed
    // before the new coin opens.
    val openCatalogCoin = { id: String ->
        saveableStateHolder.removeState("details")
        model.openCoin(id)
    }
    // Settings cannot be closed while an operation runs, and closing also clears their status
    // messages.
    val closeSettings = {
        if (!state.operationInProgress) {
            settingsOpen = false
            model.clearSettingsMessages()
        }
    }
    // Blocked while the account is busy; it always returns to the profile root and resets the
    // recovery return page to Profile.
    val closeAccountPage = {
        if (!account.busy) {
            profilePage = null
            returnFromRecovery = AccountPage.Profile
            mainPage = MainPage.Profile
        }
    }
    // The guest collection is cleared through the callback given to signOut; "profile:" is the
    // profile key used when there is no user id, so the signed-out profile screen starts fresh,
    // and filters lose market access.
    val signOut = {
        communityController.closePages()
        accountModel.signOut(model::clearGuestCollection)
        model.closeCoin()
        profilePage = null
        saveableStateHolder.removeState("profile:")
        catalogFilters = catalogFilters.withMarketAccess(false)
        catalogSearch = null
    }

    // Runs on every user id change: when a user is now present and any profile screen is showing,
    // the signed-out profile state is dropped and the profile root opens, so a finished sign-in or
    // registration lands on the profile.
    LaunchedEffect(account.user?.id) {
        if (account.user != null && (profilePage != null || mainPage == MainPage.Profile)) {
            saveableStateHolder.removeState("profile:")
            profilePage = null
            mainPage = MainPage.Profile
        }
    }

    // True only when the catalog list is the screen on top and the collection is ready, because
    // the snackbar host lives in the catalog Scaffold.
    val catalogVisible = state.selectedCoinId == null && catalogEdit == null &&
        !seriesManagerOpen && !manualPlanEditorOpen && !settingsOpen && !aboutAppOpen &&
        !appUpdateOpen && !autoUpdateSettingsOpen && mainPage == MainPage.Catalog &&
        community.destination == null && profilePage == null && releasePlan == null &&
        !allReleasePlansOpen && preview == null && collectionOwnerReady

    // Every readiness input is a key, so a request that had to wait is retried as soon as loading,
    // busy flags or access change; the request stays pending until consumeNavigationRequest runs.
    LaunchedEffect(
        navigationRequest?.id,
        openMessages,
        openFriends,
        openReports,
        openReportResult,
        openSuggestions,
        administrator,
        account.busy,
        authenticated,
        profilePage,
        account.recoveryCode,
        canOpenMarket,
        community.viewerId,
        community.loading,
        community.loadFailed,
        community.busy,
        seriesManagerOpen,
        manualPlanEditorOpen,
        catalogEdit,
        preview,
        state.operationInProgress,
        state.saving,
        state.adminBusy,
    ) {
        val pendingRequest = openMessages || openFriends || openReports ||
            openReportResult || openSuggestions
        // While anything is busy or a recovery code is shown the effect returns without consuming,
        // so the same request is tried again on the next key change.
        if (!pendingRequest || account.busy || community.busy || state.adminBusy ||
            account.recoveryCode != null || state.operationInProgress || state.saving
        ) {
            return@LaunchedEffect
        }
        // A signed-out user is sent to the profile page with overlays, plans, preview and coin
        // closed; the request is not consumed, so it is applied after sign-in.
        if (!authenticated) {
            if (mainPage != MainPage.Profile) {
                settingsOpen = false
                aboutAppOpen = false
                appUpdateOpen = false
                autoUpdateSettingsOpen = false
                selectedPlanYear = null
                allReleasePlansOpen = false
                model.closePdfPreview()
                model.closeCoin()
                openMainPage(MainPage.Profile)
            }
            return@LaunchedEffect
        }
        // Requests are only applied once community data is loaded for the current owner, without
        // failure and without a running action.
        if (canOpenMarket && community.viewerId == activeCollectionOwnerId &&
            !community.loading && !community.loadFailed && !community.busy
        ) {
            // Since && binds tighter than ||, reports and suggestions need an administrator who
            // can manage users; for anyone else such a request is consumed below without
            // navigating.
            if (!openReports && !openSuggestions || administrator && community.canManageUsers) {
                settingsOpen = false
                aboutAppOpen = false
                appUpdateOpen = false
                autoUpdateSettingsOpen = false
                seriesManagerOpen = false
                manualPlanEditorOpen = false
                selectedPlanYear = null
                allReleasePlansOpen = false
                profilePage = null
                model.cancelCatalogEdit()
                model.closePdfPreview()
                model.closeCoin()
                // Checked in a fixed order: suggestions, report result, admin reports, friend
                // requests, and messages as the remaining case.
                when {
                    openSuggestions -> openMainPage(MainPage.AdminSuggestions)
                    // Report results open the user's own reports on the profile page first, then
                    // the details when the report id is known.
                    openReportResult -> {
                        openMainPage(MainPage.Profile)
                        communityController.openMyReports()
                        // Only open reports that belong to the current collection owner.
                        navigationRequest?.reportId
                            ?.takeIf { id ->
                                community.reports.any { it.id == id && it.authorId == activeCollectionOwnerId }
                            }
                            ?.let { communityController.openReportDetails(it) }
                    }
                    // Admin reports open as a community page over the current main page, so the
                    // main page is left unchanged.
                    openReports -> {
                        communityController.closePages()
                        communityController.openAdminReports()
                    }
                    openFriends -> {
                        openMainPage(MainPage.Users)
                        communityController.openIncomingContacts()
                    }
                    else -> openMainPage(MainPage.Messages)
                }
            }
            // Consumed whenever community data is ready, whether or not the branch above
            // navigated.
            consumeNavigationRequest()
        }
    }

    // showSnackbar suspends until the snackbar goes away; if the catalog stops being visible
    // first, the coroutine is cancelled before the error is cleared, so the message appears again
    // later.
    LaunchedEffect(catalogVisible, state.catalogSaveFailed, saveError) {
        if (catalogVisible && state.catalogSaveFailed) {
            catalogSnackbar.showSnackbar(saveError)
            model.clearCatalogSaveError()
        }
    }

    // Mirrors every case the back handler acts on, so system back is only intercepted when
    // something can be closed; an active catalog alone counts, since back then returns to the
    // library.
    val backEnabled = appUpdateOpen || autoUpdateSettingsOpen || aboutAppOpen || catalogSelectionOpen ||
        state.activeCatalogId != null || selectedCatalogEntry != null || catalogEdit != null ||
        seriesManagerOpen || manualPlanEditorOpen || settingsOpen || mainPage != MainPage.Catalog ||
        profilePage != null || preview != null || releasePlan != null || allReleasePlansOpen ||
        community.destination != null
    // The order decides which layer closes first and must match the order in which the screens are
    // drawn below, or back would close a layer that is hidden.
    BackHandler(backEnabled) {
        when {
            appUpdateOpen -> {
                appUpdateOpen = false
                aboutAppOpen = true
            }
            autoUpdateSettingsOpen -> {
                autoUpdateSettingsOpen = false
                aboutAppOpen = true
            }
            aboutAppOpen -> aboutAppOpen = false
            // When a coin from the series manager is being edited, the catalog editor is on top,
            // so that case falls through to the editor branch.
            seriesManagerOpen && (!manualPlanSeriesSelected || catalogEdit == null) -> closeSeriesManager()
            manualPlanEditorOpen -> closePlanEditor()
            catalogEdit != null -> closeCatalogEditor()
            preview != null -> model.closePdfPreview()
            catalogSelectionOpen -> catalogSelectionOpen = false
            // A community page hidden behind an open coin is left alone here, so back closes the
            // coin first.
            community.destination != null && showCommunityDestination -> communityController.closePages()
            allReleasePlansOpen -> allReleasePlansOpen = false
            releasePlan != null -> selectedPlanYear = null
            profilePage != null -> closeAccountPage()
            settingsOpen -> closeSettings()
            selectedCatalogEntry != null -> model.closeCoin()
            mainPage != MainPage.Catalog -> mainPage = MainPage.Catalog
            // Last step: with only a catalog open on the catalog page, back returns to the library
            // view.
            state.activeCatalogId != null -> model.openCatalog(null)
        }
    }

    // The menu is disabled while any account, community, save, admin or collection operation runs.
    val menuEnabled = !account.busy && !community.busy && !state.saving &&
        !state.adminBusy && !state.operationInProgress
    // A null callback is passed to CatalogMenu wherever the feature is not allowed for this user.
    val onOpenMarket: (() -> Unit)? = if (canOpenMarket) {
        { openMainPage(MainPage.Market) }
    } else {
        null
    }
    val onOpenUsers: (() -> Unit)? = if (canOpenMarket) {
        { openMainPage(MainPage.Users) }
    } else {
        null
    }
    val onOpenMessages: (() -> Unit)? = if (canOpenMarket) {
        { openMainPage(MainPage.Messages) }
    } else {
        null
    }
    // If no server catalogs are visible yet, the directory is fetched so the suggestion form can
    // list them.
    val onSuggestCatalog: (() -> Unit)? = if (authenticated && catalogSuggestions != null) {
        {
            if (visibleServerCatalogs.isEmpty()) model.refreshCatalogDirectory()
            openMainPage(MainPage.SuggestCatalog)
        }
    } else {
        null
    }
    val onManageCatalogs: (() -> Unit)? = if (administrator) {
        {
            model.clearAdminError()
            openMainPage(MainPage.CatalogManagement)
        }
    } else {
        null
    }
    val onOpenAdminSuggestions: (() -> Unit)? = if (administrator && catalogSuggestions != null) {
        { openMainPage(MainPage.AdminSuggestions) }
    } else {
        null
    }
    val onOpenPlanEditor: (() -> Unit)? = if (administrator) {
        {
            model.clearAdminError()
            manualPlanEditorOpen = true
        }
    } else {
        null
    }

    // Arguments are positional; the content lambda receives the menu opener and open flag, and its
    // when draws one screen in the same precedence the back handler closes them.
    CatalogMenu(
        account.user?.name,
        account.user?.photo,
        account.user?.role,
        authenticated && account.user?.isEmailConfirmed != true,
        { openMainPage(MainPage.Profile) },
        if (authenticated) signOut else null,
        menuEnabled,
        mainPage,
        { openMainPage(MainPage.Catalog) },
        state.catalogUpdateIds.isNotEmpty(),
        onOpenMarket,
        { openMainPage(MainPage.Statistics) },
        { openMainPage(MainPage.Favorites) },
        onOpenUsers,
        onOpenMessages,
        onSuggestCatalog,
        unreadMessageCount,
        incomingCommunityRequestCount,
        reportCount,
        catalogSuggestionCount,
        onManageCatalogs,
        if (administrator) communityController::openAdminUsers else null,
        if (administrator) communityController::openAdminReports else null,
        onOpenAdminSuggestions,
        onOpenPlanEditor,
        {
            model.clearSettingsMessages()
            settingsOpen = true
        },
        { aboutAppOpen = true },
    ) { onOpenMenu, menuOpen ->
        when {
            // Leaving the update screen or the auto-update settings goes back to About rather than
            // to the catalog.
            appUpdateOpen -> AppUpdateScreen {
                appUpdateOpen = false
                aboutAppOpen = true
            }
            autoUpdateSettingsOpen -> AppUpdateSettings {
                autoUpdateSettingsOpen = false
                aboutAppOpen = true
            }
            aboutAppOpen -> AboutScreen(
                { aboutAppOpen = false },
                {
                    aboutAppOpen = false
                    appUpdateOpen = true
                },
                {
                    aboutAppOpen = false
                    autoUpdateSettingsOpen = true
                },
            )
            // Also requires administrator rights, so losing them hides the series manager; its
            // state key includes the catalog id, so each catalog's series keeps separate state.
            seriesManagerOpen && administrator && (!manualPlanSeriesSelected || catalogEdit == null) -> {
                saveableStateHolder.SaveableStateProvider(
                    "admin-series:$manualPlanCatalogId",
                ) {
                    SeriesManager(
                        model = model,
                        state = state,
                        catalogId = manualPlanCatalogId,
                        onEditingCoinChange = { manualPlanSeriesSelected = it },
                        onPlanEditorOpenChange = { manualPlanEditorOpen = it },
                        catalogFilters = catalogFilters,
                        onCatalogFiltersChange = { catalogFilters = it },
                        onClose = closeSeriesManager,
                    )
                }
            }
            // The plan editor can open the series manager for another catalog; setting
            // manualPlanCatalogId first makes the series manager use that catalog's state key.
            manualPlanEditorOpen && administrator -> {
                saveableStateHolder.SaveableStateProvider("plan-editor") {
                    PlanEditor(
                        model = model,
                        state = state,
                        catalogId = manualPlanCatalogId,
                        onClose = closePlanEditor,
                        onOpenSeries = {
                            manualPlanCatalogId = it
                            manualPlanSeriesSelected = false
                            seriesManagerOpen = true
                        },
                        onAllReleasePlansOpenChange = { allReleasePlansOpen = it },
                        onOpenPlan = { selectedPlanYear = it },
                        stateHolder = saveableStateHolder,
                    )
                }
            }
            // Keyed by the edited coin id, matching the key removed in closeCatalogEditor.
            catalogEdit != null && administrator -> {
                saveableStateHolder.SaveableStateProvider(
                    "catalog-editor-${catalogEdit.coin.id}",
                ) {
                    CatalogEditor(
                        request = catalogEdit,
                        model = model,
                        state = state,
                        onClose = closeCatalogEditor,
                        onOpenSeries = { catalogId ->
                            manualPlanCatalogId = catalogId
                            manualPlanSeriesSelected = false
                            seriesManagerOpen = true
                        },
                        onPlanYearChange = { selectedPlanYear = it },
                        onAllReleasePlansOpenChange = { allReleasePlansOpen = it },
                        stateHolder = saveableStateHolder,
                    )
                }
            }
            preview != null -> platform.PdfPreview(preview, model::closePdfPreview)
            // The saved selection adds back ids hidden from the library: saved ids {a,
            // usa-jubilee}, library ids {a}, user picks {a, b} gives {a, b, usa-jubilee}.
            catalogSelectionOpen -> SelectCatalogsScreen(
                libraryCatalogs,
                libraryEntries,
                librarySelectedIds,
                state.adminBusy,
                state.adminError,
                { catalogSelectionOpen = false },
                { selected ->
                    // Catalogs hidden from the library keep their selection.
                    model.saveCatalogSelection(selected + (state.selectedCatalogIds - librarySelectedIds)) {
                        // Closing is deferred to the callback passed to saveCatalogSelection, so
                        // the screen stays open until the model invokes it.
                        catalogSelectionOpen = false
                    }
                },
                visibleServerCatalogs,
                state.catalogDownloadsEnabled,
                state.catalogDirectoryLoading,
                state.catalogDirectoryError,
                state.catalogDownload,
                state.catalogDownloadError,
                model::refreshCatalogDirectory,
                model::downloadCatalog,
                libraryInstalledIds,
                state.catalogUpdateIds,
                state.pausedCatalogDownloads,
                state.catalogDownloadIssues,
                model::cancelCatalogDownload,
                model::dismissCatalogDownloadError,
                model::resumeCatalogDownload,
                model::removeDownloadedCatalog,
            )
            else -> {
                // A community page is shown only with market access and when it is allowed over an
                // open coin; otherwise the later branches decide.
                val destination = community.destination
                if (destination != null && canOpenMarket && showCommunityDestination) {
                    // Uses the same key format as the pruning effect above, so this state is
                    // removed once the destination leaves the stack; key() also gives each
                    // destination its own composition.
                    val destinationKey = "community:${community.viewerId}:${community.destination}"
                    key(destinationKey) {
                        saveableStateHolder.SaveableStateProvider(destinationKey) {
                            CommunityDestinationContent(
                                controller = communityController,
                                model = model,
                                community = community,
                                state = state,
                            )
                        }
                    }
                } else if (allReleasePlansOpen) {
                    saveableStateHolder.SaveableStateProvider("plans-all") {
                        AllReleasePlansContent(
                            plans = releasePlans,
                            entries = catalogEntries,
                            administrator = administrator,
                            model = model,
                            onBack = { allReleasePlansOpen = false },
                        )
                    }
                } else if (releasePlan != null) {
                    // Each plan year has its own key, so switching years does not reuse the
                    // previous plan's saved state.
                    saveableStateHolder.SaveableStateProvider("plan-${releasePlan.year}") {
                        ReleasePlanContent(
                            plan = releasePlan,
                            entries = catalogEntries,
                            administrator = administrator,
                            model = model,
                            onBack = { selectedPlanYear = null },
                        )
                    }
                } else if (profilePage == null &&
                    (mainPage != MainPage.Profile || settingsOpen || selectedCatalogEntry != null)
                ) {
                    // Reached for every non-profile page, and for the profile page when settings
                    // or an open coin cover it.
                    if (settingsOpen) {
                        SettingsScreen(
                            themeMode,
                            onThemeChange,
                            colorPalette,
                            onPaletteChange,
                            closeSettings,
                            state.canStartOperation,
                            !state.operationInProgress,
                            administrator,
                            state.resetQuantitiesStatus,
                            model::resetQuantities,
                            authenticated && collectionOwnerReady,
                            state.backupStatus,
                            state.backupSkippedVariants,
                            state.backupSkippedCoinIds,
                            model::dismissBackupRestoreReport,
                            model::exportBackup,
                            model::readBackup,
                            model::confirmRestore,
                            model::cancelRestore,
                            state.hasGuestData,
                            state.guestTransferStatus,
                            model::transferGuestData,
                            state.catalog,
                            state.catalogs.filter { state.visibleCatalogIds.contains(it.id) },
                            canOpenMarket,
                            state.pdfExportStatus,
                            model::exportCatalogPdf,
                            autoDownloadWifi,
                            onAutoDownloadWifi,
                        )
                    } else if (selectedCatalogEntry != null && state.editingOffer != null && canOpenMarket) {
                        // checkNotNull is needed because state is a delegated local, whose
                        // properties cannot be smart-cast after the null check above.
                        OfferScreen(
                            selectedCatalogEntry,
                            checkNotNull(state.editingOffer),
                            state.saving,
                            state.saveFailed,
                            model::goBack,
                            model::saveSaleOffers,
                            model::saveBuyRequests,
                        )
                    } else if (selectedCatalogEntry != null && state.editing &&
                        (!state.editingTrade || canOpenMarket)
                    ) {
                        // Editing trade quantities also needs market access; without it an open
                        // coin falls through to its details.
                        QuantityScreen(
                            selectedCatalogEntry,
                            state.editingTrade,
                            state.saving,
                            state.saveFailed,
                            model::goBack,
                            model::save,
                        )
                    } else if (selectedCatalogEntry != null) {
                        saveableStateHolder.SaveableStateProvider("details") {
                            CoinDetailsContent(
                                entry = selectedCatalogEntry,
                                model = model,
                                state = state,
                                account = account,
                                canUseMarket = canOpenMarket,
                                communityController = communityController,
                                collectionOwner = activeCollectionOwnerId,
                                onMainPageChange = { mainPage = it },
                                onCatalogFiltersChange = { catalogFilters = it },
                                onCatalogTabChange = { selectedCatalogTab = it },
                                onCatalogSearchChange = { catalogSearch = it },
                                stateHolder = saveableStateHolder,
                            )
                        }
                    } else if (mainPage == MainPage.Statistics) {
                        // These content functions return composables that are invoked immediately;
                        // the key includes the owner, so another account never sees this owner's
                        // saved statistics state.
                        saveableStateHolder.SaveableStateProvider("statistics:$activeCollectionOwnerId") {
                            CoinsAppStatisticsContent(
                                collectionSelected = collectionOwnerReady,
                                model = model,
                                state = coinsState,
                                onOpenMenu = onOpenMenu,
                                menuNotificationCount = totalNotificationCount,
                            )()
                        }
                    } else if (mainPage == MainPage.SuggestCatalog && authenticated && catalogSuggestions != null) {
                        // distinctBy keeps the first of equal ids, so for a catalog both on the
                        // server and in the library the server copy is offered.
                        CatalogSuggestionForm(
                            activeCollectionOwnerId,
                            catalogSuggestions,
                            (visibleServerCatalogs.map { it.catalog } + libraryCatalogs).distinctBy { it.id },
                            { mainPage = MainPage.Catalog },
                        )
                    } else if (mainPage == MainPage.AdminSuggestions && administrator && catalogSuggestions != null) {
                        // Back from the administrator list returns to the catalog, while the
                        // user's own list returns to the profile page.
                        CatalogSuggestionsScreen(
                            activeCollectionOwnerId,
                            catalogSuggestions,
                            true,
                            { mainPage = MainPage.Catalog },
                            { id -> communityController.openProfile(id) },
                        )
                    } else if (mainPage == MainPage.MySuggestions && authenticated && catalogSuggestions != null) {
                        CatalogSuggestionsScreen(
                            activeCollectionOwnerId,
                            catalogSuggestions,
                            false,
                            { mainPage = MainPage.Profile },
                        )
                    } else if (mainPage == MainPage.CatalogManagement && administrator) {
                        // Opening series from catalog management resets the coin selection and
                        // admin error before showing the series manager for that catalog.
                        ManageCatalogsScreen(
                            state.catalogs,
                            state.catalog,
                            state.adminBusy,
                            state.adminError,
                            onOpenMenu,
                            totalNotificationCount,
                            SaveCatalogAction(model),
                            DeleteCatalogAction(model),
                            { catalogId ->
                                manualPlanCatalogId = catalogId
                                manualPlanSeriesSelected = false
                                model.clearAdminError()
                                seriesManagerOpen = true
                            },
                            model::clearAdminError,
                            model::moveCatalog,
                        )
                    } else if (mainPage == MainPage.Messages && canOpenMarket) {
                        // Messages, users and favorites keep state per owner id, so switching
                        // accounts starts each list fresh.
                        saveableStateHolder.SaveableStateProvider("messages:$activeCollectionOwnerId") {
                            CoinsAppMessagesContent(
                                communityController = communityController,
                                community = communityState,
                                onOpenMenu = onOpenMenu,
                                menuNotificationCount = totalNotificationCount,
                            )()
                        }
                    } else if (mainPage == MainPage.Users && canOpenMarket) {
                        saveableStateHolder.SaveableStateProvider("users:$activeCollectionOwnerId") {
                            CoinsAppUsersContent(
                                communityController = communityController,
                                community = communityState,
                                onOpenMenu = onOpenMenu,
                                menuNotificationCount = totalNotificationCount,
                            )()
                        }
                    } else if (mainPage == MainPage.Favorites) {
                        saveableStateHolder.SaveableStateProvider("favorites:$activeCollectionOwnerId") {
                            CoinsAppFavoritesContent(
                                collectionSelected = collectionOwnerReady,
                                model = model,
                                state = coinsState,
                                community = communityState,
                                canUseMarket = canOpenMarket,
                                communityController = communityController,
                                openCatalogCoin = openCatalogCoin,
                                mainPage = mainPageState,
                                onOpenMenu = onOpenMenu,
                                menuNotificationCount = totalNotificationCount,
                            )()
                        }
                    } else if (mainPage == MainPage.Market && canOpenMarket) {
                        // The market state key does not include the owner, so it is shared across
                        // accounts.
                        saveableStateHolder.SaveableStateProvider("market") {
                            MarketContent(
                                collectionSelected = collectionOwnerReady,
                                state = state,
                                account = account,
                                community = community,
                                communityController = communityController,
                                collectionOwner = activeCollectionOwnerId,
                                onOpenCoin = openCatalogCoin,
                                onOpenMenu = onOpenMenu,
                                menuOpen = menuOpen,
                                notificationCount = totalNotificationCount,
                            )
                        }
                    } else {
                        // Fallback for the catalog page and for any page whose access check failed
                        // above; it hosts the snackbar used for catalog save errors.
                        Scaffold(
                            snackbarHost = { SnackbarHost(catalogSnackbar) },
                            containerColor = MaterialTheme.colorScheme.surface,
                            content = { padding ->
                                CoinsAppCatalogContent(
                                    collectionSelected = collectionOwnerReady,
                                    model = model,
                                    activeCatalog = activeCatalog,
                                    libraryCatalogs = libraryCatalogs,
                                    libraryEntries = libraryEntries,
                                    librarySelectedIds = librarySelectedIds,
                                    catalogFilters = catalogFiltersState,
                                    catalogTab = selectedCatalogTabState,
                                    catalogSearch = catalogSearchState,
                                    catalogSelectionOpen = catalogSelectionOpenState,
                                    onOpenMenu = onOpenMenu,
                                    menuNotificationCount = totalNotificationCount,
                                    libraryInstalledIds = libraryInstalledIds,
                                    screens = saveableStateHolder,
                                    collectionOwner = activeCollectionOwnerId,
                                    coinsState = coinsState,
                                    activeCatalogEntries = catalogEntries,
                                    canUseMarket = canOpenMarket,
                                    activePlans = releasePlans,
                                    planYear = selectedPlanYearState,
                                    allPlansOpen = allReleasePlansOpenState,
                                    openCatalogCoin = openCatalogCoin,
                                    menuOpen = menuOpen,
                                )(padding)
                            },
                        )
                    }
                } else {
                    // Signed out, the key becomes "profile:", the same key removed on sign-out and
                    // after sign-in.
                    val profileUserId = account.user?.id ?: ""
                    saveableStateHolder.SaveableStateProvider("profile:$profileUserId") {
                        ProfileContent(
                            controller = accountModel,
                            communityController = communityController,
                            catalogSuggestions = catalogSuggestions,
                            account = account,
                            community = community,
                            profilePage = profilePage,
                            onProfilePageChange = { profilePage = it },
                            onMainPageChange = { mainPage = it },
                            onClose = closeAccountPage,
                            onSignOut = signOut,
                            onOpenMenu = onOpenMenu,
                            notificationCount = totalNotificationCount,
                            initialRecoveryIdentifier = prefillRecoveryIdentifier,
                            onRecoveryIdentifierChange = { prefillRecoveryIdentifier = it },
                            returnFromRecovery = returnFromRecovery,
                            onReturnFromRecoveryChange = { returnFromRecovery = it },
                        )
                    }
                }
            }
        }
    }

    // Shown whenever the account holds a recovery code; dismissing it goes through the account
    // controller.
    account.recoveryCode?.let { code ->
        RecoveryCodeDialog(code, accountModel::dismissRecoveryCode)
    }
    // A download started by the user, one that is not automatic, does not raise the blocking
    // progress dialog; other operations do.
    if (state.operationInProgress && (state.catalogDownload == null || state.automaticCatalogDownload)) {
        OperationProgressDialog()
    }
}

// Leaves the current account page; a signed-out recovery page returns to where it was opened from.
private fun closeAccountPage(
    accountModel: AccountController,
    account: State<AccountState>,
    accountPage: MutableState<AccountPage?>,
    returnFromRecovery: MutableState<AccountPage?>,
    mainPage: MutableState<MainPage>,
) {
    // Does nothing while the account is busy; otherwise the account error is cleared before the
    // page changes.
    if (!account.value.busy) {
        accountModel.clearError()
        val user = account.value.user
        // Signed out on recovery, the page returns to where recovery started, or to the profile
        // root: a return page of Registration reopens registration, while Profile gives null.
        if (user == null && accountPage.value == AccountPage.Recovery) {
            accountPage.value = returnFromRecovery.value.takeIf { it != AccountPage.Profile }
        } else if (account.value.user == null && accountPage.value == AccountPage.Registration) {
            // Signed out on registration, only the subpage closes; the main page stays on profile.
            accountPage.value = null
        } else {
            // Signed in, closing the subpage also leaves the profile page for the catalog.
            accountPage.value = null
            if (mainPage.value == MainPage.Profile) {
                mainPage.value = MainPage.Catalog
            }
        }
    }
}

// Switches the main page unless an account, community or collection operation is still running.
internal fun openMainPage(
    communityController: CommunityController,
    accountModel: AccountController,
    model: CoinsController,
    account: State<AccountState>,
    community: State<CommunityState>,
    state: State<CoinsState>,
    accountPage: MutableState<AccountPage?>,
    catalogSelectionOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
    page: MainPage,
) {
    // Unlike the local version in CoinsApp, a running collection operation also blocks the switch.
    if (!account.value.busy && !community.value.busy && !state.value.saving && !state.value.operationInProgress) {
        communityController.closePages()
        accountModel.clearError()
        accountPage.value = null
        catalogSelectionOpen.value = false
        // Choosing the catalog page also clears the active catalog, so it opens on the library
        // view.
        if (page == MainPage.Catalog) {
            model.openCatalog(null)
        }
        mainPage.value = page
    }
}

private fun signOut(
    communityController: CommunityController,
    accountModel: AccountController,
    model: CoinsController,
    accountPage: MutableState<AccountPage?>,
    screens: SaveableStateHolder,
    catalogFilters: MutableState<CatalogFilterSelection>,
    catalogSearch: MutableState<String?>,
) {
    // The subpage and community pages close before sign-out starts; the lambda given to signOut
    // resets the catalog screen.
    accountPage.value = null
    communityController.closePages()
    accountModel.signOut(model::clearGuestCollection) {
        resetCatalogScreen(screens, catalogFilters, catalogSearch)
    }
}

// Drops the catalog filters, search text and saved catalog screen state after signing out.
private fun resetCatalogScreen(
    screens: SaveableStateHolder,
    catalogFilters: MutableState<CatalogFilterSelection>,
    catalogSearch: MutableState<String?>,
) {
    catalogFilters.value = CatalogFilterSelection()
    catalogSearch.value = null
    // Drops state saved under the "catalog" key, so the next catalog screen starts without the old
    // scroll or input.
    screens.removeState("catalog")
}

// Back navigation: closes the topmost open dialog, editor or page, in order of precedence.
private fun handleBack(
    showCommunityDestination: Boolean,
    catalogEdit: CatalogEditRequest?,
    model: CoinsController,
    communityController: CommunityController,
    closeSeriesManager: () -> Unit,
    closePlanEditor: () -> Unit,
    closeCatalogEditor: () -> Unit,
    preview: PdfPreviewFile?,
    releasePlan: CoinReleasePlan?,
    closeAccountPage: () -> Unit,
    closeSettings: () -> Unit,
    entry: CatalogEntry?,
    updateOpen: MutableState<Boolean>,
    aboutOpen: MutableState<Boolean>,
    updateSettingsOpen: MutableState<Boolean>,
    community: State<CommunityState>,
    seriesOpen: MutableState<Boolean>,
    editingSeriesCoin: MutableState<Boolean>,
    planEditorOpen: MutableState<Boolean>,
    catalogSelectionOpen: MutableState<Boolean>,
    state: State<CoinsState>,
    allPlansOpen: MutableState<Boolean>,
    planYear: MutableState<Int?>,
    accountPage: MutableState<AccountPage?>,
    settingsOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
    account: State<AccountState>,
) {
    // Update screens and About come first; community pages are handled before editors unless a
    // catalog edit is open.
    when {
        updateOpen.value -> {
            updateOpen.value = false
            aboutOpen.value = true
        }
        updateSettingsOpen.value -> {
            updateSettingsOpen.value = false
            aboutOpen.value = true
        }
        aboutOpen.value -> aboutOpen.value = false
        // A community page hidden behind an open coin makes back go through the coins model, so
        // the coin side steps back first.
        !showCommunityDestination && community.value.destination != null && catalogEdit == null -> model.goBack()
        // A visible community page steps back within the community navigation instead of closing
        // all community pages.
        community.value.destination != null && catalogEdit == null -> communityController.goBack()
        seriesOpen.value && (!editingSeriesCoin.value || catalogEdit == null) -> closeSeriesManager()
        planEditorOpen.value -> closePlanEditor()
        catalogEdit != null -> closeCatalogEditor()
        // Catalog selection cannot be closed during a collection operation; back is then
        // swallowed.
        catalogSelectionOpen.value -> {
            if (!state.value.operationInProgress) {
                catalogSelectionOpen.value = false
            }
        }
        preview != null -> model.closePdfPreview()
        allPlansOpen.value -> allPlansOpen.value = false
        releasePlan != null -> planYear.value = null
        accountPage.value != null -> closeAccountPage()
        settingsOpen.value -> closeSettings()
        entry != null -> model.goBack()
        // Leaving a main page is blocked while account or community work runs; the profile page
        // closes through closeAccountPage, so its subpage rules apply.
        mainPage.value != MainPage.Catalog -> {
            if (!account.value.busy && !community.value.busy) {
                if (mainPage.value == MainPage.Profile) {
                    closeAccountPage()
                } else {
                    mainPage.value = MainPage.Catalog
                }
            }
        }
        // With nothing else open, back leaves the active catalog for the library.
        state.value.activeCatalogId != null -> model.openCatalog(null)
    }
}

/**
 * Only the emptiness of serverCatalogs is used; the directory refresh runs even when the page
 * switch was blocked by busy state.
 */
private fun openSuggestCatalog(
    serverCatalogs: List<*>,
    model: CoinsController,
    communityController: CommunityController,
    accountModel: AccountController,
    account: State<AccountState>,
    community: State<CommunityState>,
    state: State<CoinsState>,
    accountPage: MutableState<AccountPage?>,
    catalogSelectionOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
) {
    openMainPage(
        communityController, accountModel, model, account, community, state,
        accountPage, catalogSelectionOpen, mainPage, MainPage.SuggestCatalog,
    )
    if (serverCatalogs.isEmpty()) {
        model.refreshCatalogDirectory()
    }
}

private fun openCatalogManagement(
    model: CoinsController,
    communityController: CommunityController,
    accountModel: AccountController,
    account: State<AccountState>,
    community: State<CommunityState>,
    state: State<CoinsState>,
    accountPage: MutableState<AccountPage?>,
    catalogSelectionOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
) {
    openMainPage(
        communityController, accountModel, model, account, community, state,
        accountPage, catalogSelectionOpen, mainPage, MainPage.CatalogManagement,
    )
    // Admin errors and settings messages are cleared after the switch attempt, whether or not the
    // page changed.
    model.clearAdminError()
    model.clearSettingsMessages()
}

// Blocking dialog shown while an operation runs; it cannot be dismissed.
@Composable
fun OperationProgressDialog() {
    // Back press, outside taps and the dismiss request all do nothing, so the dialog disappears
    // only when the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        CircularProgressIndicator()
    }
}
