package com.valdetec.app.data

import java.math.BigDecimal

/**
 * Only catalog/year pairs present in stored records produce a plan; a bundled plan with no stored
 * rows is dropped.
 */
internal fun mergePlans(
    bundled: List<CoinReleasePlan>,
    stored: List<PlannedCoinRecord>
): List<CoinReleasePlan> {
    val stored = stored.groupBy { it.catalogId to it.coin.year }
    val bundled = bundled.associateBy { it.catalogId to it.year }
    // Ordered by catalog id ascending, then newest year first.
    return stored.keys.sortedWith(compareBy<Pair<String, Int>> { it.first }
        .thenByDescending { it.second }).map { key ->
        val (catalogId, year) = key
        val bundledPlan = bundled[key]
        val storedRows = stored[key].orEmpty()
        val personalGroups = storedRows
            .groupBy { it.seriesName }
            .map { (seriesName, records) ->
                PlannedCoinGroup(
                    title = seriesName,
                    coins = records.map { record ->
                        val coin = record.coin
                        // A mintage of 1500 becomes "1,5", and 25000 becomes "25".
                        PlannedCoin(
                            number = coin.number,
                            name = coin.name,
                            material = coin.material,
                            denomination = coin.denomination,
                            // Mintage in thousands, with a comma as the decimal separator
                            mintage = BigDecimal
                                .valueOf(coin.mintage)
                                .movePointLeft(3)
                                .stripTrailingZeros()
                                .toPlainString()
                                .replace('.', ',')
                        )
                    }
                )
            }
        // Bundled groups come first, so a merged series keeps the bundled title; groups whose
        // names share a series key are combined.
        val groups = (bundledPlan?.groups.orEmpty() + personalGroups)
            .groupBy { seriesNameKey(plannedSeriesName(it.title)) }
            .map { (_, seriesGroups) ->
                PlannedCoinGroup(
                    title = seriesGroups.first().title,
                    coins = seriesGroups.flatMap { it.coins }
                )
            }
        // Without a bundled plan, updated and sourceUrl are empty strings.
        CoinReleasePlan(
            year = year,
            updated = bundledPlan?.updated.orEmpty(),
            sourceUrl = bundledPlan?.sourceUrl.orEmpty(),
            groups = groups,
            catalogId = catalogId
        )
    }
}

// Deletes stored catalog/year plans whose coins have all been transferred and returns the remaining records.
suspend fun ReleasePlansDao.removeCompletedPlans(): List<PlannedCoinRecord> {
    val stored = loadEntries()
    // Transferred numbers are fetched once per year and shared by every catalog of that year.
    val transferred = stored
        .map { it.coin.year }
        .distinct()
        .associateWith { year -> transferredNumbers(year).toSet() }
    val completed = stored
        .groupBy { it.catalogId to it.coin.year }
        .filter { (key, records) ->
            records.all { it.coin.number in transferred.getValue(key.second) }
        }
        .keys
    completed.forEach { (catalogId, year) -> removeForCatalogYear(catalogId, year) }
    // Filters the snapshot loaded before deletion.
    return stored.filterNot { it.catalogId to it.coin.year in completed }
}
