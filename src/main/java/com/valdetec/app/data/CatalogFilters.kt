/*
 * Orders, searches and filters catalog entries. catalogDefaultOrder sorts the newest release first
 * and breaks ties by name. searchTerms splits a query into terms, and each matchesSearch requires
 * every term to hit some field. selectProfileEntries narrows a profile's Owned or Missing view to
 * single variants, keeping or dropping each one by whether the viewer also has its mint.
 */
package com.valdetec.app.data

import kotlin.text.Regex

// Newest release first; coins without a release date fall back to their year.
private val releaseDateOrder = Comparator<CatalogEntry> { a, b ->
    compareValues(
        b.coin.releaseDate.ifEmpty { b.coin.coinYear?.toString().orEmpty() },
        a.coin.releaseDate.ifEmpty { a.coin.coinYear?.toString().orEmpty() },
    )
}
/**
 * Dates compare as strings, so when two release dates (or their year fallbacks) are equal, the
 * coins fall through to name order, "A" before "B".
 */
val catalogDefaultOrder: Comparator<CatalogEntry> = Comparator { a, b ->
    releaseDateOrder.compare(a, b).takeIf { it != 0 } ?: compareValues(a.coin.name, b.coin.name)
}
private val searchWhitespace = Regex("\\s+")

// With the viewer's own mints known, "Owned" shows the variants both have and "Missing" those only the profile has.
fun CatalogFilterSelection.selectProfileEntries(
    entries: List<CatalogEntry>,
    search: String,
    viewerOwnedMints: Map<String, Set<String>>?,
): List<CatalogEntry> {
    val shared = viewerOwnedMints ?: return selectEntries(entries, search)
    if (quantity != QuantityFilter.Owned && quantity != QuantityFilter.Missing) return selectEntries(entries, search)
    val wantsShared = quantity == QuantityFilter.Owned
    // Quantity is reset to All so the profile's own filter does not drop entries before the
    // per-variant check below.
    return copy(quantity = QuantityFilter.All).selectEntries(entries, search).mapNotNull { entry ->
        val viewerMints = shared[entry.coin.id].orEmpty()
        // For example, Missing with viewer mints {"A"} keeps a held variant of mint "B" and drops
        // a held variant of mint "A".
        val variants = selectVariants(entry).filter { it.quantity > 0 && (it.mint in viewerMints) == wantsShared }
        if (variants.isEmpty()) null else entry.copy(variants = variants)
    }
}

/**
 * A blank query gives no terms, so matchesSearch then returns true.
 */
fun searchTerms(query: String): List<String> =
    query.trim().split(searchWhitespace).filter(String::isNotBlank)

fun Coin.matchesSearch(
    terms: List<String>,
    ignoreCatalogNumberCase: Boolean = false,
    includeDescription: Boolean = false,
): Boolean =
    terms.all { term ->
        name.contains(term, ignoreCase = true) ||
            catalogNumber.contains(term, ignoreCase = ignoreCatalogNumberCase) ||
            includeDescription && (obverseDescription.contains(term, ignoreCase = true) ||
                reverseDescription.contains(term, ignoreCase = true))
    }

fun PublicUserProfile.matchesSearch(
    terms: List<String>,
): Boolean =
    terms.all { term ->
        name.contains(term, ignoreCase = true) ||
            username.contains(term, ignoreCase = true)
    }
