/*
 * Groups a coin listing, an offer filter and a held variant, and gives each combination a string
 * key.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.OfferFilter
import com.valdetec.app.data.UserCoinListing
import com.valdetec.app.data.VariantHolding

internal data class MarketOfferListing(
    val listing: UserCoinListing,
    val type: OfferFilter,
    val variant: VariantHolding,
) {
    /**
     * Joins the listing key, the filter's name and the variant's mint with colons, so k, F and m
     * give "k:F:m".
     */
    val key: String
        get() = "${listing.key}:${type.name}:${variant.mint}"
}
