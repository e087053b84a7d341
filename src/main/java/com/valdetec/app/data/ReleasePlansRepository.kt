/*
 * Combines bundled catalog release plans from an image cache with planned coins stored in the
 * database, and lets administrators add new planned coins. Both load and add read the catalog
 * first and then do all database work in one transaction. Inside it, they delete catalog/year
 * plans whose coins have all been transferred, then merge the rest with the catalog. mergePlans
 * groups stored records by catalog and year and folds them into bundled groups under a normalized
 * series key. Only catalog/year pairs that have stored records appear in the result.
 */
package com.valdetec.app.data

import android.content.Context

import androidx.room.withTransaction
import java.math.BigDecimal

class ReleasePlansRepository(
    private val database: CoinsDatabase,
    private val accounts: UserAccounts,
    context: Context,
) {
    /**
     * The cache instance is obtained once and reused by every load and add.
     */
    private val cache = CatalogImageCache.get(context)

    suspend fun load(): List<CoinReleasePlan> {
        val catalog = cache.plans()
        return database.withTransaction {
            // Loading also writes, because completed stored plans are deleted as a side effect of
            // every call.
            val planned = database.releasePlans().removeCompletedPlans()
            mergePlans(catalog, planned)
        }
    }

    suspend fun add(ownerId: String, draft: PlannedCoinDraft): List<CoinReleasePlan> {
        // Runs before any validation, so a non-administrator is rejected even if the draft is
        // invalid.
        accounts.requireAdministrator(ownerId)
        val name = cleanSeriesName(draft.name)
        val material = cleanSeriesName(draft.material)
        // Blank checks apply to the cleaned values, so a name made only of characters that
        // cleaning removes is rejected with IllegalArgumentException.
        require(draft.year in 1..9999 && name.isNotBlank() && material.isNotBlank())
        require(draft.denomination in catalogDenominations && draft.mintage > 0)
        val catalog = cache.plans()
        return database.withTransaction {
            // A missing series throws IllegalStateException, which aborts the transaction before
            // anything is deleted or inserted.
            val series = database.coins().loadSeries().firstOrNull { it.id == draft.seriesId }
                ?: error("Required value was null.")
            val planned = database.releasePlans().removeCompletedPlans()
            // Compares against the merged view for the draft's year and the series' catalog, so
            // bundled coins count as duplicates too.
            val year = mergePlans(catalog, planned).firstOrNull {
                    it.year == draft.year && it.catalogId == series.catalogId
                }
                ?.groups
                .orEmpty()
            // A duplicate needs a matching series key, coin name key, denomination and material
            // key; a match on only some of these is allowed.
            if (year.any { group ->
                    seriesNameKey(plannedSeriesName(group.title)) ==
                        seriesNameKey(plannedSeriesName(series.name)) &&
                        group.coins.any { coin ->
                            seriesNameKey(coin.name) == seriesNameKey(name) &&
                                coin.denomination == draft.denomination &&
                                seriesNameKey(coin.material) == seriesNameKey(material)
                        }
                }
            ) {
                throw DuplicatePlannedCoinException()
            }
            // User-added coins are numbered below zero, one below the smallest stored number.
            val smallestNumber = database.releasePlans().minimumNumber(draft.year)
                ?.coerceAtMost(0) ?: 0
            // A minimum of 3 is coerced to 0 and gives -1, a minimum of -4 gives -5, and no rows
            // give -1; overflow throws ArithmeticException.
            database.releasePlans().insert(
                StoredPlannedCoin(
                    year = draft.year,
                    number = Math.subtractExact(smallestNumber, 1),
                    seriesId = series.id,
                    name = name,
                    material = material,
                    denomination = draft.denomination,
                    mintage = draft.mintage,
                )
            )
            // Re-reads all entries so the new coin appears in the returned plans.
            mergePlans(catalog, database.releasePlans().loadEntries())
        }
    }
}

internal fun mergePlans(
    bundled: List<CoinReleasePlan>,
    stored: List<PlannedCoinRecord>
): List<CoinReleasePlan> {
    val stored = stored.groupBy { it.catalogId to it.coin.year }
    val bundled = bundled.associateBy { it.catalogId to it.year }
    // Sorted by catalog id ascending, then newest year first.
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
                        // For example, 1500 becomes "1,5" and 20000 becomes "20", because
                        // toPlainString avoids the exponent form.
                        PlannedCoin(
                            number = coin.number,
                            name = coin.name,
                            material = coin.material,
                            denomination = coin.denomination,
                            // Mintage in thousands, with a comma as the decimal separator
                            mintageThousands = BigDecimal
                                .valueOf(coin.mintage.toLong())
                                .movePointLeft(3)
                                .stripTrailingZeros()
                                .toPlainString()
                                .replace('.', ',')
                        )
                    }
                )
            }
        // Bundled groups come first, so a merged group takes the bundled title and lists bundled
        // coins before stored ones.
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
    return stored.filterNot { it.catalogId to it.coin.year in completed }
}
