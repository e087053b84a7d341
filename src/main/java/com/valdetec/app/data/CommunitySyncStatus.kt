/*
 * Bundles the owner's sync status, failure flag and pending catalog suggestions.
 */
package com.valdetec.app.data

data class CommunitySyncStatus(
    val ownerId: String? = null,
    val failed: Boolean = false,
    val pendingSuggestions: PendingCatalogSuggestions = PendingCatalogSuggestions(),
)
