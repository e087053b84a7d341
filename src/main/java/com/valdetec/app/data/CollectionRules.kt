/*
 * Holds the validation and update rules for one collection entry: how many copies are owned,
 * offered for trade or sale, and wanted to buy. The validators check bounds, and the `with*` copy
 * helpers `require` them, so invalid input throws rather than being stored. The helpers also keep
 * an entry consistent, so no trade or sale count exceeds the owned count and no price is left on a
 * zero quantity.
 */
package com.valdetec.app.data

internal const val MAX_COLLECTION_QUANTITY = 1_000_000
/**
 * Equals 999,999,999 whole units in kopecks, or 99,999,999,900.
 */
internal const val MAX_OFFER_PRICE_KOPECKS = 999_999_999L * 100L

/**
 * A sale quantity may not exceed what is owned. A nonzero quantity needs a positive, capped price.
 * Example: owned 3 and quantity 5 gives false, while quantity 0 passes with any price, even null.
 */
internal fun isValidSaleOffer(owned: Int, quantity: Int, priceKopecks: Long?): Boolean =
    quantity in 0..minOf(owned, MAX_COLLECTION_QUANTITY) &&
        (quantity == 0 || priceKopecks != null && priceKopecks in 1L..MAX_OFFER_PRICE_KOPECKS)

/**
 * Unlike a sale, a buy request is not bounded by ownership, and negotiable lets it skip the price.
 */
internal fun isValidBuyRequest(quantity: Int, negotiable: Boolean, priceKopecks: Long?): Boolean =
    quantity in 0..MAX_COLLECTION_QUANTITY &&
        (quantity == 0 || negotiable || priceKopecks != null && priceKopecks in 1L..MAX_OFFER_PRICE_KOPECKS)

internal fun CollectionEntry.withQuantity(quantity: Int): CollectionEntry {
    require(quantity in 0..MAX_COLLECTION_QUANTITY)
    // Lowering the quantity clamps the trade and sale counts. For example, sale 4 at 1500 with
    // quantity 2 keeps sale 2 at 1500, but quantity 0 also clears the price.
    val sale = saleQuantity.coerceAtMost(quantity)
    return copy(
        quantity = quantity,
        tradeQuantity = tradeQuantity.coerceAtMost(quantity),
        saleQuantity = sale,
        salePriceKopecks = if (sale > 0) salePriceKopecks else 0,
    )
}

internal fun CollectionEntry.withSaleOffer(offer: SaleOffer): CollectionEntry {
    // This check is needed because `isValidSaleOffer` accepts any price when the quantity is zero.
    require(offer.priceKopecks in 0L..MAX_OFFER_PRICE_KOPECKS)
    require(isValidSaleOffer(quantity, offer.quantity, offer.priceKopecks))
    return copy(
        saleQuantity = offer.quantity,
        salePriceKopecks = if (offer.quantity > 0) offer.priceKopecks else 0,
    )
}

internal fun CollectionEntry.withBuyRequest(request: BuyRequest): CollectionEntry {
    require(request.priceKopecks in 0L..MAX_OFFER_PRICE_KOPECKS)
    require(isValidBuyRequest(request.quantity, request.negotiable, request.priceKopecks))
    return copy(
        buyQuantity = request.quantity,
        buyPriceKopecks = if (request.wanted && !request.negotiable) request.priceKopecks else 0,
        buyPriceNegotiable = request.wanted && request.negotiable,
    )
}

internal fun CollectionEntry.withTradeQuantity(quantity: Int): CollectionEntry {
    require(quantity in 0..minOf(this.quantity, MAX_COLLECTION_QUANTITY))
    return copy(tradeQuantity = quantity)
}

/**
 * A null entry yields an all-zero, non-negotiable holding for the variant.
 */
internal fun CoinVariant.toHolding(entry: CollectionEntry?) = VariantHolding(
    coinId = coinId,
    mint = mint,
    quantity = entry?.quantity ?: 0,
    tradeQuantity = entry?.tradeQuantity ?: 0,
    saleQuantity = entry?.saleQuantity ?: 0,
    salePriceKopecks = entry?.salePriceKopecks ?: 0,
    buyPriceKopecks = entry?.buyPriceKopecks ?: 0,
    buyPriceNegotiable = entry?.buyPriceNegotiable ?: false,
    buyQuantity = entry?.buyQuantity ?: 0,
)
