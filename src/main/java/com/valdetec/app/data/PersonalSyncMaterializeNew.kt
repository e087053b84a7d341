/*
 * Inserts local holdings and favorites for ids in added, without clearing any existing rows.
 */
package com.valdetec.app.data

/** Writes holdings and favorites for newly added ids only. */
internal suspend fun PersonalSync.materializeNew(
    cleaned: PersonalCopy,
    added: Set<String>,
    variants: Set<Pair<String, String>>,
    owner: String,
) {
    // A holding is stored only when its first key is in added and its exact pair is also in
    // variants.
    cleaned.holdings
        .filterKeys { it.first in added && it in variants }
        .values
        .forEach { dao.storeQuantity(it) }
    cleaned.favorites
        .filter { it in added }
        .forEach { dao.addFavorite(FavoriteCoin(owner, it)) }
}
