/*
 * Groups a user's public profile, collection holdings and catalog ids.
 */
package com.valdetec.app.data

data class ServerMarketUser(
    val profile: PublicUserProfile,
    val holdings: List<CollectionEntry>,
    val catalogIds: Set<String>,
)
