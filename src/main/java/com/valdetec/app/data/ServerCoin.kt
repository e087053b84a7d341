/*
 * Bundles a coin with its set of mints and its image map.
 */
package com.valdetec.app.data

data class ServerCoin(
    val coin: Coin,
    val mints: Set<String>,
    val images: Map<String, String>,
)
