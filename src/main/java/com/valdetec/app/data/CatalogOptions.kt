/*
 * Picks denomination lists and mint tables by catalog id: "usa-jubilee" selects the American
 * values, while any other id, null included, falls back to the Russian ones. American
 * denominations are kept in cents, the others in whole units.
 */
package com.valdetec.app.data

val catalogDenominations = listOf(1, 2, 3, 5, 10, 20, 25, 50, 100)

private val americanDenominations = listOf(1, 5, 10, 25, 50, 100, 500)

private val russianMints = mapOf(
    "ЛМД" to "Ленинградский монетный двор",
    "ММД" to "Московский монетный двор",
    "СПМД" to "Санкт-Петербургский монетный двор"
)

private val americanMints = mapOf(
    "P" to "Монетный двор Филадельфии",
    "D" to "Монетный двор Денвера",
    "S" to "Монетный двор Сан-Франциско",
    "W" to "Монетный двор Вест-Пойнта"
)

fun catalogDenominations(catalogId: String?): List<Int> = if (catalogId == "usa-jubilee") americanDenominations else catalogDenominations
fun catalogMints(catalogId: String): List<String> = catalogMintNames(catalogId).keys.toList()
val CatalogEntry.mintDescription: String
    get() {
        val names = catalogMintNames(coin.catalogId)
        // Each mint code appears once, sorted; a known code becomes "code * name", e.g. "ММД *
        // Московский монетный двор", and an unknown code is kept as it is.
        return variants.map(VariantHolding::mint).distinct().sorted().joinToString("\n") { mint -> names[mint]?.let { "$mint * $it" } ?: mint }
    }
/**
 * A mintage of zero is accepted only for "usa-jubilee"; negatives never are.
 */
fun isValidCatalogMintage(catalogId: String, mintage: Int): Boolean = mintage > 0 || (catalogId == "usa-jubilee" && mintage == 0)
/**
 * Legacy values are scaled to cents except 25, e.g. 5 → 500 while 25 stays 25.
 */
fun usaDenominationFromLegacy(value: Int): Int = if (value == 25) value else value * 100
val Coin.denominationMinorUnits: Long
    get() = if (catalogId == "usa-jubilee") denomination.toLong() else denomination * 100L

private fun catalogMintNames(catalogId: String?): Map<String, String> =
    if (catalogId == "usa-jubilee") americanMints else russianMints
