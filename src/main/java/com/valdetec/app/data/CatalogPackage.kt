/*
 * Bundles one server catalog with its series, coins, plans and removed coins.
 */
package com.valdetec.app.data

data class CatalogPackage(
    val catalog: ServerCatalog,
    val series: List<CatalogSeries>,
    val coins: List<ServerCoin>,
    val plans: List<CoinReleasePlan>,
    val removedCoins: List<RemovedCatalogCoin> = emptyList()
)
