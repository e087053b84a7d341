package com.valdetec.app.data

/** Stores the catalogs, then replaces the owner's holdings and favorites in them with the merged state. */
internal suspend fun PersonalSync.refreshCatalogs(
    directory: List<CoinCatalog>,
    owner: String,
    merged: PersonalCopy,
    variants: Set<Pair<String, String>>,
    known: Set<String>,
) {
    directory.forEach { dao.storeCatalog(it) }
    dao.storeUserCatalogs(directory.map {
        // Ids missing from merged are stored as false.
        UserCatalog(owner, it.id, merged.catalogs[it.id] == true)
    })
    // Clearing first drops rows absent from merged for these catalogs instead of keeping them.
    dao.clearCollectionForCatalogs(owner, directory.map { it.id })
    dao.removeFavoritesForCatalogs(owner, directory.map { it.id })
    merged.holdings.filterKeys { it in variants }.values.forEach { dao.storeQuantity(it) }
    merged.favorites.filter { it in known }.forEach { dao.addFavorite(FavoriteCoin(owner, it)) }
}
