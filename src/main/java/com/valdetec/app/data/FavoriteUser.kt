package com.valdetec.app.data

/** A user the owner marked as favorite. */
data class FavoriteUser(
    val ownerId: String,
    val userId: String,
)
