/*
 * Deletes a stored link after checking that the viewer may remove it.
 */
package com.valdetec.app.data

suspend fun CommunityRepository.removeLinkChecked(viewerId: String, targetId: String) {
    val id = pair(viewerId, targetId).joinToString(":")
    val link = dao.findLink(id) ?: error("Required value was null.")
    // Either party may remove an accepted link; other links only their sender may remove.
    check(link.involves(viewerId) && (link.status == "accepted" || link.senderId == viewerId))
    dao.removeLink(id)
}
