/*
 * Pairs a coin catalog with its server revision and coin count.
 */
package com.valdetec.app.data

data class ServerCatalog(
    val catalog: CoinCatalog,
    val revision: String,
    val coinCount: Int,
)
