/*
 * Pairs a coin id with a destination catalog, which may be null.
 */
package com.valdetec.app.data

data class RemovedCatalogCoin(
    val id: String,
    val destination: CoinCatalog?
)
