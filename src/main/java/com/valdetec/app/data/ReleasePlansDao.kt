/*
 * Room queries for planned coins, each linked to a catalog series. Year lookups also read plan
 * numbers already carried over into the coins table.
 */
package com.valdetec.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface ReleasePlansDao {
    /**
     * A row whose key already exists makes the insert fail rather than replace it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(coin: StoredPlannedCoin)

    /**
     * Each coin is inserted, or overwrites the existing row with its key.
     */
    @Upsert
    suspend fun storeDownloaded(coins: List<StoredPlannedCoin>)

    @Query(
        """
        SELECT p.*, s.name AS seriesName, s.catalogId AS catalogId
        FROM planned_coins p JOIN catalog_series s ON s.id = p.seriesId
        ORDER BY p.year DESC, p.number DESC
        """
    )
    suspend fun loadEntries(): List<PlannedCoinRecord>

    /**
     * Plan numbers of that year already in coins, excluding nulls.
     */
    @Query("SELECT planNumber FROM coins WHERE planYear = :year AND planNumber IS NOT NULL")
    suspend fun transferredNumbers(year: Int): List<Int>

    /**
     * Lowest number across both tables. Planned 3 and transferred 1 give 1. With no rows the
     * result is null.
     */
    @Query(
        """
        SELECT MIN(number) FROM (
            SELECT number FROM planned_coins WHERE year = :year
            UNION ALL
            SELECT planNumber AS number FROM coins WHERE planYear = :year AND planNumber IS NOT NULL
        )
        """
    )
    suspend fun minimumNumber(year: Int): Int?

    @Query("DELETE FROM planned_coins WHERE seriesId = :seriesId")
    suspend fun removeForSeries(seriesId: String)

    @Query("DELETE FROM planned_coins WHERE year = :year AND seriesId IN (SELECT id FROM catalog_series WHERE catalogId = :catalogId)")
    suspend fun removeForCatalogYear(catalogId: String, year: Int)

    /**
     * Rows numbered zero or below survive.
     */
    @Query("DELETE FROM planned_coins WHERE number > 0 AND seriesId IN (SELECT id FROM catalog_series WHERE catalogId = :catalogId)")
    suspend fun clearDownloaded(catalogId: String)
}
