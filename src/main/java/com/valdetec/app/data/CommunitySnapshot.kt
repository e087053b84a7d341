/*
 * Bundles everything one viewer's community screens show into a single immutable value; fields
 * after favoriteUserIds default to empty collections, false or a fresh default object, so
 * producers may supply only what they load.
 */
package com.valdetec.app.data

data class CommunitySnapshot(
    val profiles: Map<String, PublicUserProfile>,
    val catalogs: Map<String, List<CatalogEntry>>,
    val market: List<UserCoinListing>,
    val links: List<FriendLink>,
    val favoriteUserIds: Set<String>,
    val messages: List<DirectMessage> = emptyList(),
    val managedUsers: Map<String, UserProfile> = emptyMap(),
    val drafts: List<MessageDraft> = emptyList(),
    val coins: Map<String, Coin> = emptyMap(),
    val reports: List<UserReport> = emptyList(),
    val visibleCatalogIdsByUser: Map<String, Set<String>> = emptyMap(),
    val synchronizationFailed: Boolean = false,
    val pendingSuggestions: PendingCatalogSuggestions = PendingCatalogSuggestions(),
)
