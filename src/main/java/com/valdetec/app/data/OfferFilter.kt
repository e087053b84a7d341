package com.valdetec.app.data

/** Market-offer filter: any coin, or variants offered for sale, for trade or wanted to buy. */
enum class OfferFilter {
    All, Sale, Trade, Buy;

    /** Only sale and buy offers carry a price. */
    val supportsPriceRange: Boolean
        get() = this == Sale || this == Buy

    fun matchesOffer(variant: VariantHolding): Boolean = when (this) {
        All -> true
        Sale -> variant.saleQuantity > 0
        Trade -> variant.tradeQuantity > 0
        Buy -> variant.wantsToBuy
    }

    /** A negotiable buy request has no price. */
    fun priceKopecks(variant: VariantHolding): Long? = when (this) {
        Sale -> variant.salePriceKopecks
        Buy -> variant.buyPriceKopecks.takeUnless { variant.buyPriceNegotiable }
        Trade, All -> null
    }
}
