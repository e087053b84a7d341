/*
 * Pairs a public owner with a catalog entry; key joins owner id and coin id, e.g. "u1:c7".
 */
package com.valdetec.app.data

data class UserCoinListing(
    val owner: PublicUserProfile,
    val entry: CatalogEntry,
) {
    val key: String get() = "${owner.id}:${entry.coin.id}"
}
