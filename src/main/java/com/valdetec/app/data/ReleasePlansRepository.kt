package com.valdetec.app.data

import android.content.Context

import androidx.room.withTransaction

class ReleasePlansRepository(
    private val database: CoinsDatabase,
    private val accounts: UserAccounts,
    context: Context,
) {
    private val cache = CatalogImageCache.get(context)

    suspend fun load(): List<CoinReleasePlan> {
        val catalog = cache.plans()
        return database.withTransaction {
            // Pruning and merging share one transaction, so the result matches the pruned table.
            val planned = database.releasePlans().removeCompletedPlans()
            mergePlans(catalog, planned)
        }
    }

    suspend fun add(ownerId: String, draft: PlannedCoinDraft): List<CoinReleasePlan> {
        // Administrator check runs before any validation or database work.
        accounts.requireAdministrator(ownerId)
        val name = draft.name.cleanSeriesName()
        val material = draft.material.cleanSeriesName()
        require(draft.year in 1..9999 && name.isNotBlank() && material.isNotBlank())
        require(draft.denomination in catalogDenominations && draft.mintage > 0)
        val catalog = cache.plans()
        return database.withTransaction {
            val series = database.coins().loadSeries().firstOrNull { it.id == draft.seriesId }
                ?: error("Required value was null.")
            val planned = database.releasePlans().removeCompletedPlans()
            val year = mergePlans(catalog, planned).firstOrNull {
                    it.year == draft.year && it.catalogId == series.catalogId
                }
                ?.groups
                .orEmpty()
            // A duplicate needs the same series key, coin name key, material key and exact
            // denomination, within this year's catalog entry only.
            if (year.any { group ->
                    group.title.plannedSeriesName().seriesNameKey() ==
                        series.name.plannedSeriesName().seriesNameKey() &&
                        group.coins.any { coin ->
                            coin.name.seriesNameKey() == name.seriesNameKey() &&
                                coin.denomination == draft.denomination &&
                                coin.material.seriesNameKey() == material.seriesNameKey()
                        }
                }
            ) {
                throw DuplicatePlannedCoinException()
            }
            // User-added coins are numbered below zero, one below the smallest stored number.
            val smallestNumber = database.releasePlans().minimumNumber(draft.year)
                ?.coerceAtMost(0) ?: 0
            // subtractExact throws ArithmeticException when the smallest number can't go one
            // lower, rather than wrapping around to a large positive number.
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
            // Entries are reloaded after the insert so the returned plans include the new coin.
            mergePlans(catalog, database.releasePlans().loadEntries())
        }
    }
}
