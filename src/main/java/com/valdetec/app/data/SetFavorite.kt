/*
 * Adds or removes the viewer-to-target favorite record through the dao, depending on the flag.
 */
package com.valdetec.app.data

internal suspend fun CommunityRepository.setFavorite(
    viewerId: String,
    targetId: String,
    favorite: Boolean,
) {
    if (favorite) dao.storeFavorite(FavoriteUser(viewerId, targetId))
    else dao.removeFavorite(viewerId, targetId)
}
