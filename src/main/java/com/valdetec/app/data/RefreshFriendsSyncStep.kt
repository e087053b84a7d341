/*
 * Deletes the target's stored accepted links whose pairs are missing from the fresh list, then
 * stores each fresh link for which involves(owner) is false.
 */
package com.valdetec.app.data

internal class RefreshFriendsSyncStep(
    private val links: List<FriendLink>,
    private val sync: CommunitySync,
    private val target: String,
    private val owner: String
) {
    suspend fun run() {
        val currentPairIds = links.map { it.pairId }.toSet()
        sync.dao.links(target).forEach { link ->
            val stillListed = link.pairId in currentPairIds
            // Only accepted links are deleted; pending links survive even when unlisted.
            if (!stillListed && !link.involves(owner) && link.status == "accepted") sync.dao.removeLink(link.pairId)
        }
        links.filter { !it.involves(owner) }.forEach { sync.dao.storeLink(it) }
    }
}
