package com.valdetec.app.data

/** Per-user set of selected collections. */
data class UserCatalog(
    val ownerId: String,
    val catalogId: String,
    val selected: Boolean,
)
