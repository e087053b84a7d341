package com.valdetec.app.data

/** A coin the owner marked as favorite. */
data class FavoriteCoin(
    val ownerId: String,
    val coinId: String,
)
