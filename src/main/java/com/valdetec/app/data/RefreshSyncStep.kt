/*
 * Reconciles the owner's stored links and favorites with a server reply, then passes messages to
 * sync.mergeMessages. Entries in the protected sets are left untouched. Stale links are removed
 * before server links are stored, so a link stored here cannot be deleted in the same pass.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal class RefreshSyncStep(
    private val sync: CommunitySync,
    private val owner: String,
    private val serverLinks: List<FriendLink>,
    private val reply: JSONObject,
    private val received: List<JSONObject>,
    private val state: JSONObject,
    private val downloads: MutableMap<String, JSONObject>,
    private val rejectedInvitations: Set<String>,
    private val previousPairs: Set<String>,
    private val serverPairs: Set<String>,
    private val protectedLinks: Set<String>,
    private val protectedFavorites: Set<String>
) {
    suspend fun run() {
        // One link per pair; a later duplicate replaces an earlier one.
        sync.dao.links(owner).associateBy { it.pairId }.values.forEach { link ->
            val other = link.other(owner)
            val rejectedOutgoing = rejectedInvitations.contains(other) && link.senderId == owner && link.status == "pending"
            // Removed only if absent from serverPairs, with the other user unprotected, and either
            // the pair was in previousPairs or it is the owner's pending invitation to someone in
            // rejectedInvitations.
            val stale = (link.pairId in previousPairs || rejectedOutgoing) &&
                link.pairId !in serverPairs &&
                other !in protectedLinks
            if (stale) sync.dao.removeLink(link.pairId)
        }
        serverLinks.filter { it.other(owner) !in protectedLinks }.forEach { sync.dao.storeLink(it) }
        val desiredFavorites = reply.getJSONArray("favoriteUserIds").strings().toSet()
        // Favorites missing from the reply are removed unless protected.
        sync.dao.favorites(owner).filter { it !in desiredFavorites && it !in protectedFavorites }.forEach {
            sync.dao.removeFavorite(owner, it)
        }
        desiredFavorites.filter { it !in protectedFavorites }.forEach { sync.dao.storeFavorite(FavoriteUser(owner, it)) }
        sync.mergeMessages(owner, received, state, downloads)
    }
}
