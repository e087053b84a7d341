package com.valdetec.app.data

/**
 * The server's catalog suggestion inbox: how many wait for review and the newest one's id.
 */
data class PendingCatalogSuggestions(
    val count: Int = 0,
    val latestId: String? = null,
)
