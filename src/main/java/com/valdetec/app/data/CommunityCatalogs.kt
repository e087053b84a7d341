/*
 * Groups catalog coin records, per-owner visible id sets, and optional market users.
 */
package com.valdetec.app.data

data class CommunityCatalogs(
    val records: List<CatalogCoin>,
    val visibleByOwner: Map<String, Set<String>>,
    val serverMarket: List<ServerMarketUser>? = null,
)
