package com.valdetec.app.data

/**
 * A quantity held for one (coin, mint) variant. Money is in kopecks;
 * [buyPriceNegotiable] marks the wished buy price as negotiable.
 */
data class VariantHolding(
    val coinId: String,
    val mint: String,
    val quantity: Int,
    val tradeQuantity: Int = 0,
    val saleQuantity: Int = 0,
    val salePriceKopecks: Long = 0,
    val buyPriceKopecks: Long = 0,
    val buyPriceNegotiable: Boolean = false,
    val buyQuantity: Int = 0,
) {
    /** True when a buy quantity is set, independent of [quantity]. */
    val wantsToBuy: Boolean
        get() = buyQuantity > 0
}
