/*
 * Records the addressee's answer to a pending link request and stamps the time of the change.
 */
package com.valdetec.app.data

// Linking is explicit and mutual; the addressee accepts or declines.
internal suspend fun CommunityRepository.respondToLink(
    viewerId: String,
    targetId: String,
    accept: Boolean,
) {
    val key = pair(viewerId, targetId).joinToString(":")
    // checkNotNull throws IllegalStateException when no link is stored under the key.
    val link = checkNotNull(dao.findLink(key))
    // Only a pending link that involves the viewer and was not sent by the viewer may be answered;
    // anything else throws here.
    check(link.status == "pending" && link.senderId != viewerId && link.involves(viewerId))
    dao.storeLink(
        link.copy(
            status = if (accept) "accepted" else "declined",
            updatedAt = System.currentTimeMillis(),
        )
    )
}
