package com.valdetec.app.data

/**
 * A friendship between two users, keyed by "firstId:secondId" of the sorted pair. status is
 * "pending", "accepted" or "declined"; senderId is the user who invited.
 */
data class FriendLink(
    val pairId: String,
    val firstId: String,
    val secondId: String,
    val senderId: String,
    val status: String,
    val updatedAt: Long,
) {
    fun involves(userId: String): Boolean = firstId == userId || secondId == userId

    /** The user on the other side from [userId]. */
    fun other(userId: String): String = if (firstId == userId) secondId else firstId
}
