/*
 * Holds one owner's count of one coin from one mint, with trade, sale and buy quantities and
 * prices in kopecks.
 */
package com.valdetec.app.data

data class CollectionEntry(
    val ownerId: String,
    val coinId: String,
    val mint: String,
    val quantity: Int,
    val tradeQuantity: Int = 0,
    val saleQuantity: Int = 0,
    val salePriceKopecks: Long = 0,
    val buyPriceKopecks: Long = 0,
    val buyPriceNegotiable: Boolean = false,
    val buyQuantity: Int = 0,
)
