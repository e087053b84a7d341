/*
 * Holds the immutable community UI state and derives views from it on each access. The navigation
 * stack gives the current destination, the viewer's profile decides admin rights, and friend links
 * are split by status and by who sent them.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.FriendLink
import com.valdetec.app.data.MessageDraft
import com.valdetec.app.data.PendingCatalogSuggestions
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.data.UserCoinListing
import com.valdetec.app.data.UserProfile
import com.valdetec.app.data.UserReport
import com.valdetec.app.data.UserRole
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_blocked
import com.valdetec.app.resources.message_recipient_email_unverified
import java.util.Locale
import org.jetbrains.compose.resources.StringResource

/**
 * Blocked is checked first, so a blocked user whose email is also unconfirmed gets
 * account_blocked; null means messaging is allowed.
 */
val PublicUserProfile.messageRestriction: StringResource?
    get() {
        return when {
            isBlocked -> Res.string.account_blocked
            !isEmailConfirmed -> Res.string.message_recipient_email_unverified
            else -> null
        }
    }

data class CommunityState(
    val viewerId: String? = null,
    val profiles: Map<String, PublicUserProfile> = emptyMap(),
    val catalogs: Map<String, List<CatalogEntry>> = emptyMap(),
    val viewedCollection: ViewedPublicCollection? = null,
    val visibleCatalogIdsByUser: Map<String, Set<String>> = emptyMap(),
    val market: List<UserCoinListing> = emptyList(),
    val links: List<FriendLink> = emptyList(),
    val favoriteUserIds: Set<String> = emptySet(),
    val messages: List<DirectMessage> = emptyList(),
    val managedUsers: Map<String, UserProfile> = emptyMap(),
    val drafts: Map<String, MessageDraft> = emptyMap(),
    val coins: Map<String, Coin> = emptyMap(),
    val reports: List<UserReport> = emptyList(),
    val pendingSuggestions: PendingCatalogSuggestions = PendingCatalogSuggestions(),
    val pendingFavoriteUsers: Set<String> = emptySet(),
    val navigation: List<CommunityDestination> = emptyList(),
    val loading: Boolean = false,
    val loadFailed: Boolean = false,
    val busy: Boolean = false,
    val error: StringResource? = null,
) {
    /**
     * The last entry of the navigation list is the current destination; an empty list gives null.
     */
    val destination: CommunityDestination? get() = navigation.lastOrNull()
    /**
     * True only when the viewer id is set, that profile is loaded, and it is an unblocked
     * administrator; any missing piece yields false.
     */
    val canManageUsers: Boolean get() = viewerId?.let(profiles::get)?.let { it.role == UserRole.Administrator && !it.isBlocked } == true
    /**
     * Messages a viewer sent to themselves are excluded even if unread.
     */
    val unreadMessageCount: Int get() = messages.count { it.recipientId == viewerId && it.senderId != viewerId && !it.read }
    /**
     * Keeps accepted links only, drops links whose other user has no loaded profile, and sorts by
     * name case-insensitively using the root locale.
     */
    fun friendsOf(userId: String): List<PublicUserProfile> =
        links.filter { it.status == "accepted" && it.involves(userId) }
            .mapNotNull { profiles[it.other(userId)] }.sortedBy { it.name.lowercase(Locale.ROOT) }
    fun linkTo(userId: String): FriendLink? = viewerId?.let { id -> links.firstOrNull { it.involves(id) && it.involves(userId) } }
    val incoming: List<FriendLink> get() = links.filter { it.status == "pending" && it.involves(viewerId ?: "") && it.senderId != viewerId }
    /**
     * Any non-accepted status the viewer sent counts, whereas incoming requires pending.
     */
    val outgoing: List<FriendLink> get() = links.filter { it.status != "accepted" && it.senderId == viewerId }
}
