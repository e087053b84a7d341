/*
 * Merges catalog ids from server market users into the per-owner visibility map, and keeps the
 * market list with it.
 */
package com.valdetec.app.data

internal class CatalogSourceMerge(
    private val viewerId: String
) {
    /**
     * Market users override existing entries for the same owner, except the viewer's own entry;
     * duplicate market ids keep the last one.
     */
    operator fun invoke(
        catalogs: CommunityCatalogs,
        market: List<ServerMarketUser>
    ): CommunityCatalogs = catalogs.copy(
        visibleByOwner = catalogs.visibleByOwner + market
            .filterNot { it.profile.id == viewerId }
            .associate { user -> user.profile.id to user.catalogIds },
        serverMarket = market
    )
}
