/*
 * Builds draft Coin values for catalog editing. newCatalogCoin gives a blank coin with a fresh
 * "local:" random id and today's date. plannedCatalogCoin copies a planned release onto such a
 * blank.
 */
package com.valdetec.app.data

import java.time.LocalDate
import java.util.UUID

/** A new, empty local catalog coin dated today. */
fun newCatalogCoin(): Coin = Coin(
    "local:${UUID.randomUUID()}",
    "",
    "",
    10,
    LocalDate.now().toString(),
    null,
    "",
    false,
    null,
    0,
    "",
    "",
    "",
    artist = "",
    sculptor = "",
    edge = "",
    obverseDescription = "",
    reverseDescription = "",
)

/** Builds a catalog coin draft from a planned coin release. */
fun plannedCatalogCoin(year: Int, planned: PlannedCoin, series: String): Coin {
    // A planned coin with no mintage count gets 0.
    val mintage = planned.mintageCount() ?: 0
    // Release date is January 1 of the plan year. Quality is "АЦ" only when the material text
    // contains it, otherwise null.
    return newCatalogCoin().copy(
        name = planned.name,
        denomination = planned.denomination,
        releaseDate = LocalDate.of(year, 1, 1).toString(),
        series = plannedSeriesName(series),
        metal = planned.material,
        quality = planned.material.takeIf { "АЦ" in it }?.let { "АЦ" },
        mintage = mintage,
        planYear = year,
        planNumber = planned.number,
    )
}
