/*
 * Records a pending friend link sent by the viewer, and refuses if a link that is not declined
 * already exists.
 */
package com.valdetec.app.data

internal class InviteLinkStore(
    private val ids: List<String>,
    private val repository: CommunityRepository,
    private val viewerId: String
) {
    suspend operator fun invoke() {
        // The key looks like "a:b", and ids needs at least two entries.
        val id = ids.joinToString(":")
        val existing = repository.dao.findLink(id)
        // Any other status throws IllegalStateException.
        check(existing == null || existing.status == "declined")
        val link = FriendLink(
            pairId = id,
            firstId = ids[0],
            secondId = ids[1],
            senderId = viewerId,
            status = "pending",
            updatedAt = System.currentTimeMillis()
        )
        repository.dao.storeLink(link)
    }
}
