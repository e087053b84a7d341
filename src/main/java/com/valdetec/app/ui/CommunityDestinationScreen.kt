/*
 * Decides which community screen to show for the current destination, or a placeholder screen with
 * a title that matches it. Guards run in a fixed order. A missing destination renders nothing. An
 * unconfirmed viewer email gets the placeholder. OwnCoin hands off to the caller. Loading or
 * failed state gets a spinner or an error. Admin destinations need manage rights and a loaded
 * managed user. The remaining destinations dispatch to their screens, and admin coin pages read
 * from the managed user's holdings laid over the full catalog.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.data.publicProfile
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_profile
import com.valdetec.app.resources.admin_users
import com.valdetec.app.resources.friends_and_requests
import com.valdetec.app.resources.in_collection
import com.valdetec.app.resources.in_user_collection
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.messages
import com.valdetec.app.resources.my_reports
import com.valdetec.app.resources.report_coin
import com.valdetec.app.resources.report_details
import com.valdetec.app.resources.report_user
import com.valdetec.app.resources.retry
import com.valdetec.app.resources.user_reports
import com.valdetec.app.resources.user_unavailable
import com.valdetec.app.resources.users

import org.jetbrains.compose.resources.stringResource

/**
 * Every exit either renders one screen or returns early. Because of the early returns, the later
 * branches can assume a confirmed viewer, finished loading and, for admin routes, a non-null
 * managedUser.
 */
@Composable
fun CommunityDestinationScreen(
    community: CommunityState,
    controller: CommunityActions,
    coinState: CoinsState,
    onFavoriteCoin: (String, Boolean) -> Unit,
    onOpenOwnCoin: (String) -> Unit
) {
    // Without a destination nothing is composed, not even the placeholder.
    val destination = community.destination ?: return
    val ownProfile = community.profiles[community.viewerId]
    // A missing own profile counts as unconfirmed, since null != true, so every destination shows
    // the placeholder until that profile exists.
    if (ownProfile?.isEmailConfirmed != true) { CommunityEmptyScreen(community, controller); return }
    // OwnCoin is handled before the loading check, so it opens even during a load. The effect is
    // keyed on coinId, so the callback fires once per coin rather than on every recomposition.
    if (destination is CommunityDestination.OwnCoin) { val coinId = destination.coinId; LaunchedEffect(coinId) { onOpenOwnCoin(coinId) }; return }
    // Passing community.loading makes the placeholder show a spinner while loading and the load
    // error otherwise.
    if (community.loading || community.loadFailed) { CommunityEmptyScreen(community, controller, community.loading); return }
    // The six admin destinations that target a user yield that user's id here. Every other
    // destination yields null, so the checks below apply only to per-user admin pages.
    val managedUserId = when (destination) {
        is CommunityDestination.AdminUser -> destination.userId
        is CommunityDestination.AdminEditUser -> destination.userId
        is CommunityDestination.AdminCoin -> destination.userId
        is CommunityDestination.AdminOffer -> destination.userId
        is CommunityDestination.AdminTrade -> destination.userId
        is CommunityDestination.AdminQuantity -> destination.userId
        else -> null
    }
    // The user-specific admin pages, plus the AdminUsers and AdminReports lists, need
    // canManageUsers. Without it they show the placeholder rather than their content.
    if ((managedUserId != null || destination == CommunityDestination.AdminUsers || destination == CommunityDestination.AdminReports) && !community.canManageUsers) { CommunityEmptyScreen(community, controller); return }
    val managedUser = managedUserId?.let { community.managedUsers[it] }
    // This check is what lets the admin branches below call checkNotNull(managedUser) without
    // throwing.
    if (managedUserId != null && managedUser == null) { CommunityEmptyScreen(community, controller); return }
    // Managed user's holdings laid over the full catalog; coins they lack get empty holdings.
    val managedCatalog = remember(managedUserId, community.catalogs, coinState.catalog) {
        // Example: the catalog holds coins A, B and C, and the managed user has an entry only for
        // A. The result is the user's A, then B and C with every variant at quantity 0, in catalog
        // order. When no user is managed, the list is empty.
        managedUserId?.let { id ->
            val entries = community.catalogs[id].orEmpty().associateBy { it.coin.id }
            coinState.catalog.map { catalog -> entries[catalog.coin.id] ?: CatalogEntry(catalog.coin, catalog.variants.map { VariantHolding(it.coinId, it.mint, 0) }) }
        }.orEmpty()
    }
    when (destination) {
        is CommunityDestination.OwnCoin -> Unit
        is CommunityDestination.Profile -> community.profiles[destination.userId]
            ?.let {
                // contacts gets the viewer's own catalog only when viewing someone else's profile.
                // For the viewer's own profile it is null.
                PublicProfileScreen(
                    it,
                    community,
                    controller,
                    controller::goBack,
                    destination.series,
                    coinState.visibleCatalogIds,
                    coinState.catalogs.filter { catalog -> catalog.id in coinState.visibleCatalogIds },
                    contacts = if (it.id != community.viewerId) coinState.catalog else null
                )
            }
            ?: CommunityEmptyScreen(community, controller)
        is CommunityDestination.Coin -> {
            val user = community.profiles[destination.userId]
            // A loaded collection is used only if it belongs to the user in the destination. A
            // stale collection from a previously viewed user is ignored, and the code falls back
            // to community.catalogs.
            val loadedCollection = community.viewedCollection?.takeIf { it.userId == destination.userId }?.collection
            val collectionEntries = loadedCollection?.entries ?: community.catalogs[destination.userId].orEmpty()
            val collectionCatalogIds = loadedCollection?.catalogIds ?: community.visibleCatalogIdsByUser[destination.userId].orEmpty()
            // If the user's collection lacks the coin, the viewer's catalog entry is used instead.
            // For another user its quantities are zeroed, so the viewer's own counts are never
            // shown as theirs.
            val localEntry = collectionEntries.firstOrNull { it.coin.id == destination.coinId }
                ?: coinState.catalog.firstOrNull { it.coin.id == destination.coinId }
                ?.let {
                    if (destination.userId == community.viewerId) it
                    else CatalogEntry(it.coin, it.variants.map { holding -> VariantHolding(holding.coinId, holding.mint, 0) })
                }
            // The placeholder appears when the user is unknown, blocked or unconfirmed, when the
            // coin is not found, or when its catalog is hidden either for the viewer or in the
            // owner's collection. Both visibility sets must contain the coin's catalogId.
            if (user == null || user.isBlocked || !user.isEmailConfirmed || localEntry == null || localEntry.coin.catalogId !in coinState.visibleCatalogIds || localEntry.coin.catalogId !in collectionCatalogIds) {
                CommunityEmptyScreen(community, controller)
            } else {
                val entry = localEntry
                // The message action exists only for another user with no messageRestriction. The
                // title switches between the viewer's own collection and another user's
                // collection.
                CoinDetails(
                    entry,
                    coinState.catalogs.firstOrNull { it.id == entry.coin.catalogId }?.name.orEmpty(),
                    entry.coin.id in coinState.favoriteCoinIds,
                    entry.coin.id in coinState.pendingFavorites,
                    entry.coin.id == coinState.favoriteSaveErrorCoinId,
                    { onFavoriteCoin(entry.coin.id, it) },
                    controller::goBack,
                    null,
                    null,
                    null,
                    { controller.openProfile(user.id, it) },
                    null,
                    null,
                    null,
                    if (user.id != community.viewerId) user else null,
                    user,
                    onExitCoinSelected = { controller.openProfile(user.id) },
                    onMessageProfileSelected = user.takeIf { it.id != community.viewerId && it.messageRestriction == null }?.let { { controller.openChat(it.id, entry.coin) } },
                    detailsTitle = if (user.id == community.viewerId) Res.string.in_collection else Res.string.in_user_collection,
                    onReportCoin = { controller.openCoinReport(entry.coin.id) }
                )
            }
        }
        // Contacts and IncomingContacts both use FriendsScreen. IncomingContacts differs only by
        // the extra argument 1.
        CommunityDestination.Contacts -> FriendsScreen(community, controller)
        CommunityDestination.IncomingContacts -> FriendsScreen(community, controller, 1)
        CommunityDestination.Users -> UsersScreen(community, controller)
        CommunityDestination.Messages -> MessagesScreen(community, controller)
        CommunityDestination.AdminUsers -> AdminUsersScreen(community, controller)
        CommunityDestination.AdminReports -> AdminReportsScreen(community, controller)
        is CommunityDestination.NewReport -> community.profiles[destination.userId]?.takeIf { it.id != community.viewerId }?.let { NewReportScreen(it, community, controller) } ?: CommunityEmptyScreen(community, controller)
        is CommunityDestination.NewCoinReport -> coinState.catalog.firstOrNull { it.coin.id == destination.coinId }?.coin?.let { NewCoinReportScreen(it, community, controller) } ?: CommunityEmptyScreen(community, controller)
        is CommunityDestination.MyReports -> MyReportsScreen(community, controller, destination.targetId)
        is CommunityDestination.ReportDetails -> {
            val reportId = destination.reportId
            val viewerId = community.viewerId
            // Keeps the report shown while a pending action removes it from the list.
            val previousVisible = remember(reportId, viewerId) { community.reports.firstOrNull { it.id == reportId } }
            // The remembered copy stands in only while community.busy is true. Once the action
            // settles, a report that has left the list leads to the placeholder.
            val visible = community.reports.firstOrNull { it.id == destination.reportId }
                ?: previousVisible.takeIf { community.busy }
            // A report opens only for its author or for a viewer who can manage users. Anyone else
            // gets the placeholder even when the report is loaded.
            val report = visible?.takeIf { it.authorId == community.viewerId || community.canManageUsers }
            report?.let { ReportDetailsScreen(it, community, controller) } ?: CommunityEmptyScreen(community, controller)
        }
        is CommunityDestination.AdminUser -> AdminUserScreen(checkNotNull(managedUser), managedCatalog, community, controller, destination.series, coinState.catalogs)
        is CommunityDestination.AdminEditUser -> AdminEditUserScreen(checkNotNull(managedUser), community, controller)
        is CommunityDestination.AdminCoin -> {
            // managedCatalog holds zero-quantity entries for coins the user lacks. So entry is
            // null only when the coin is not in the catalog at all, or when the catalog is empty.
            val entry = managedCatalog.firstOrNull { it.coin.id == destination.coinId }
            if (entry == null) CommunityEmptyScreen(community, controller) else CoinDetails(
                entry,
                coinState.catalogs.firstOrNull { it.id == entry.coin.catalogId }?.name.orEmpty(),
                entry.coin.id in coinState.favoriteCoinIds,
                entry.coin.id in coinState.pendingFavorites,
                entry.coin.id == coinState.favoriteSaveErrorCoinId,
                { onFavoriteCoin(entry.coin.id, it) },
                controller::goBack,
                onEdit = { controller.openAdminQuantity(destination.userId, entry.coin.id) },
                onEditTrade = { controller.openAdminTrade(destination.userId, entry.coin.id) },
                onEditOffer = { controller.openAdminOffer(destination.userId, entry.coin.id, it) },
                onOpenSeries = { controller.openAdminUser(destination.userId, it) },
                error = community.error,
                ownerProfile = checkNotNull(managedUser).publicProfile(),
                onExitCoinSelected = { controller.openAdminUser(destination.userId) },
                detailsTitle = Res.string.in_user_collection
            )
        }
        is CommunityDestination.AdminOffer -> {
            val entry = managedCatalog.firstOrNull { it.coin.id == destination.coinId }
            // Only the presence of community.error reaches OfferScreen, as a flag. Sale and buy
            // edits save through separate controller calls, both scoped to the managed user and
            // this coin.
            if (entry == null) CommunityEmptyScreen(community, controller) else OfferScreen(entry, destination.editor, community.busy, community.error != null, controller::goBack, { controller.saveUserSale(destination.userId, entry.coin.id, it) }, { controller.saveUserBuy(destination.userId, entry.coin.id, it) })
        }
        is CommunityDestination.AdminQuantity -> {
            val entry = managedCatalog.firstOrNull { it.coin.id == destination.coinId }
            // The second argument false marks the plain quantity editor, whose result goes to
            // saveUserQuantities.
            if (entry == null) CommunityEmptyScreen(community, controller) else QuantityScreen(entry, false, community.busy, community.error != null, controller::goBack) { controller.saveUserQuantities(destination.userId, entry.coin.id, it) }
        }
        is CommunityDestination.AdminTrade -> {
            val entry = managedCatalog.firstOrNull { it.coin.id == destination.coinId }
            // The same QuantityScreen with true edits trade quantities, and its result goes to
            // saveUserTrade instead.
            if (entry == null) CommunityEmptyScreen(community, controller) else QuantityScreen(entry, true, community.busy, community.error != null, controller::goBack) { controller.saveUserTrade(destination.userId, entry.coin.id, it) }
        }
        is CommunityDestination.Chat -> community.profiles[destination.userId]?.takeIf { it.id != community.viewerId }?.let { ChatScreen(it, community, controller) } ?: CommunityEmptyScreen(community, controller)
    }
}

/**
 * Shared fallback for every unavailable, forbidden, loading or failed state. Its title follows the
 * destination, so the placeholder still shows which page was opened.
 */
@Composable
private fun CommunityEmptyScreen(community: CommunityState, controller: CommunityActions, loading: Boolean = false) {
    // Swipe-back and the top-bar back action are both disabled while community.busy, matching each
    // other so a pending action cannot be left mid-way.
    Scaffold(
        modifier = Modifier.swipeBack(enabled = !community.busy, onBack = controller::goBack),
        topBar = {
            CoinTopBar(
                stringResource(when {
                    // The first matching condition wins. Chat shares the messages title, and all
                    // seven admin user pages share the admin_users title.
                    community.destination == CommunityDestination.Messages || community.destination is CommunityDestination.Chat -> Res.string.messages
                    community.destination == CommunityDestination.Users -> Res.string.users
                    community.destination == CommunityDestination.AdminUsers || community.destination is CommunityDestination.AdminUser || community.destination is CommunityDestination.AdminEditUser || community.destination is CommunityDestination.AdminCoin ||
                        community.destination is CommunityDestination.AdminOffer || community.destination is CommunityDestination.AdminTrade || community.destination is CommunityDestination.AdminQuantity -> Res.string.admin_users
                    community.destination == CommunityDestination.Contacts -> Res.string.friends_and_requests
                    community.destination == CommunityDestination.AdminReports -> Res.string.user_reports
                    community.destination is CommunityDestination.NewReport -> Res.string.report_user
                    community.destination is CommunityDestination.NewCoinReport -> Res.string.report_coin
                    community.destination is CommunityDestination.MyReports -> Res.string.my_reports
                    // Every destination not listed above falls to account_profile, including
                    // Profile, Coin, IncomingContacts and OwnCoin.
                    community.destination is CommunityDestination.ReportDetails -> Res.string.report_details
                    else -> Res.string.account_profile
                }),
                controller::goBack,
                enabled = !community.busy
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
        // loading is checked first, so a spinner wins even when loadFailed is also set. The error
        // view with the retry label appears only when a load failed and none is running.
        when {
            loading -> CircularProgressIndicator()
            community.loadFailed -> EmptyCatalog(
                Res.string.load_error,
                Res.string.retry,
                controller::goBack
            )
            else -> EmptyCatalog(Res.string.user_unavailable)
        }
    } }
}

/**
 * The community page on top of the stack, with the own collection's catalog and favorites.
 */
@Composable
internal fun CommunityDestinationContent(controller: CommunityController, model: CoinsController, community: CommunityState, state: CoinsState) =
    CommunityDestinationScreen(community, controller, state, model::setCoinFavorite) { coinId ->
        // The coin opens over the community pages, so its own destination is dropped first;
        // otherwise closing the coin would show that destination again and reopen the coin.
        controller.goBack()
        model.openCoin(coinId)
    }
