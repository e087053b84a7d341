/*
 * Builds one viewer's community view: per-user coin catalogs from holdings, a market of offered
 * coins from those catalogs, and a CommunitySnapshot bundling both with the source data.
 */
package com.valdetec.app.data

fun buildCommunitySnapshot(
    viewerId: String,
    users: UserDirectory,
    source: CommunityCatalogs,
    holdings: List<CollectionEntry>,
    links: List<FriendLink>,
    favorites: List<String>
): CommunitySnapshot {
    val catalog = source.records
    val profiles = users.profiles

    // Local holdings grouped by owner; other users' holdings come from the server market when it is present.
    val holdingsByOwner = holdings.groupBy(CollectionEntry::ownerId)
    // The viewer uses local holdings; other users use the server market when it is set, and get
    // none if they are absent from it.
    val catalogs = profiles.keys.associateWith { userId ->
        val owned = if (source.serverMarket != null && userId != viewerId) {
            source.serverMarket.firstOrNull { it.profile.id == userId }?.holdings.orEmpty()
        } else {
            (holdingsByOwner[userId] ?: emptyList())
        }
        // If two entries share a coinId and mint, the last one wins.
        val entriesByKey = owned.associateBy { Pair(it.coinId, it.mint) }
        // Coins with zero total and no offered variant are dropped.
        catalog.map { record ->
            CatalogEntry(
                record.coin,
                record.variants.map { variant ->
                    variant.toHolding(entriesByKey[variant.coinId to variant.mint])
                }
            )
        }.filter { entry -> entry.total > 0L || entry.variants.any { it.hasOffer } }
    }

    // Blocked owners list nothing; otherwise a coin needs its catalogId selected by the owner and
    // at least one offered variant.
    val market = catalogs.flatMap { (ownerId, entries) ->
        if (profiles.getValue(ownerId).isBlocked) return@flatMap emptyList()
        entries.filter { entry ->
            val visible = (source.visibleByOwner[ownerId] ?: emptySet()).contains(entry.coin.catalogId)
            visible && entry.variants.any { it.hasOffer }
        }.map { UserCoinListing(profiles.getValue(ownerId), it) }
    }
    // Favorites keep their order, lose duplicates and drop ids without a profile.
    return CommunitySnapshot(
        profiles,
        catalogs,
        market,
        links,
        favorites.filterTo(LinkedHashSet()) { it in profiles },
        managedUsers = users.managedUsers,
        coins = catalog.associate { it.coin.id to it.coin },
        reports = users.reports,
        visibleCatalogIdsByUser = source.visibleByOwner
    )
}
