/*
 * Holds one set of catalog filter and sort choices and applies it to catalog entries and their
 * variants. selectEntries keeps entries that pass the search terms and matches, then sorts them by
 * order. When an offer filter is set, matches calls selectVariants, so the mint, offer and price
 * checks on variants decide whether an entry stays. The with methods return adjusted copies.
 */
package com.valdetec.app.data

data class CatalogFilterSelection(
    val catalogId: String? = null,
    val sort: CatalogSort = CatalogSort.Date,
    val quantity: QuantityFilter = QuantityFilter.All,
    val offer: OfferFilter = OfferFilter.All,
    val years: Set<Int> = emptySet(),
    val denominations: Set<Int> = emptySet(),
    val mint: String? = null,
    val series: Set<String> = emptySet(),
    val minimumPriceKopecks: Long? = null,
    val maximumPriceKopecks: Long? = null,
) {
    /**
     * Counts each active filter once, so years {2020, 2021} plus a mint gives 2. Sort is never
     * counted, and the market default catalog "russia-modern" counts as inactive.
     */
    val activeCount:
        Int
        get() = listOf(
            quantity != QuantityFilter.All,
            offer != OfferFilter.All,
            years.isNotEmpty(),
            denominations.isNotEmpty(),
            mint != null,
            series.isNotEmpty(),
            hasPriceRange,
            catalogId != null && catalogId != "russia-modern",
        ).count { it }

    /**
     * Stored kopeck bounds are ignored unless the current offer supports a price range.
     */
    val hasPriceRange: Boolean
        get() = offer.supportsPriceRange && (minimumPriceKopecks != null || maximumPriceKopecks != null)

    fun withMarketDefaults(): CatalogFilterSelection =
        copy(catalogId = catalogId ?: "russia-modern")

    /**
     * Without access the offer resets to All. With access, stored bounds are cleared when the
     * offer cannot use them.
     */
    fun withMarketAccess(enabled: Boolean): CatalogFilterSelection =
        if (!enabled) copy(offer = OfferFilter.All)
        else if (!offer.supportsPriceRange) copy(minimumPriceKopecks = null, maximumPriceKopecks = null)
        else this

    fun selectEntries(catalog: List<CatalogEntry>, search: String = ""): List<CatalogEntry> {
        val terms = searchTerms(search)
        return catalog
            .filter { entry ->
                entry.coin.matchesSearch(terms) && matches(entry)
            }
            .sortedWith(order)
    }

    val order: Comparator<CatalogEntry>
        get() = when (sort) {
            CatalogSort.Date -> catalogDefaultOrder
            // Equal denominations fall back to the default catalog order.
            CatalogSort.Denomination -> compareBy<CatalogEntry> {
                it.coin.denominationMinorUnits
            }.then(catalogDefaultOrder)
        }

    fun selectVariants(entry: CatalogEntry): List<VariantHolding> =
        entry.variants.filter { variant ->
            val price = offer.priceKopecks(variant)
            // Bounds are inclusive, and an open side defaults to 0 or Long.MAX_VALUE. While a
            // range is set, a variant without a price is dropped, so min 100 with no max keeps
            // only prices of 100 and above.
            val priceMatches = !hasPriceRange || (
                price != null &&
                    price >= (minimumPriceKopecks ?: 0L) &&
                    price <= (maximumPriceKopecks ?: Long.MAX_VALUE)
                )
            (mint == null || variant.mint == mint) &&
                offer.matchesOffer(variant) &&
                priceMatches
        }

    fun matches(entry: CatalogEntry): Boolean {
        val coin = entry.coin
        val total = entry.total
        val quantityMatches = when (quantity) {
            QuantityFilter.All -> true
            QuantityFilter.Owned -> total > 0
            QuantityFilter.Duplicates -> total > 1
            QuantityFilter.Missing -> total == 0L
        }
        return (catalogId == null || coin.catalogId == catalogId) &&
            quantityMatches &&
            (offer == OfferFilter.All || selectVariants(entry).isNotEmpty()) &&
            (series.isEmpty() || coin.series in series) &&
            (years.isEmpty() || coin.coinYear in years) &&
            (denominations.isEmpty() || coin.denomination in denominations) &&
            (mint == null || entry.variants.any { it.mint == mint })
    }
}
