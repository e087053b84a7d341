/*
 * Room data access for catalogs, series, catalog coins and their mint variants, plus each owner's
 * collection entries, favorites and user catalogs. Every method suspends, so it must be called
 * from a coroutine. REPLACE inserts overwrite any row with the same primary key. IGNORE inserts
 * add only rows that are not yet present, so bulk seeding can run again without overwriting stored
 * data. Owner-scoped queries filter by ownerId, so one database can hold several users'
 * collections.
 */
package com.valdetec.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CoinsDao {
    /**
     * Sorted by year, then denomination, series and name, so callers get a stable display order.
     */
    @Query("SELECT * FROM catalog_coins ORDER BY year, denomination, series, name")
    suspend fun loadCatalog(): List<CatalogCoin>

    @Query("SELECT * FROM catalogs ORDER BY sortOrder, name")
    suspend fun loadCatalogs(): List<CoinCatalog>

    /**
     * REPLACE makes this an upsert: storing a catalog whose id already exists overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeCatalog(catalog: CoinCatalog)

    @Query("SELECT * FROM catalog_series ORDER BY catalogId, year, name")
    suspend fun loadSeries(): List<CatalogSeries>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeSeries(series: CatalogSeries)

    /**
     * The key matches either the series name or its yearLabel. Null means no match, and with
     * several matches LIMIT 1 returns just one of them.
     */
    @Query("SELECT * FROM catalog_series WHERE catalogId = :catalogId AND (name = :key OR yearLabel = :key) LIMIT 1")
    suspend fun findSeries(catalogId: String, key: String): CatalogSeries?

    @Query("DELETE FROM catalog_series WHERE id = :id")
    suspend fun removeSeries(id: String)

    /**
     * Only series in the given catalog whose name exactly equals oldName are renamed. If nothing
     * matches, nothing changes.
     */
    @Query("UPDATE catalog_series SET name = :newName WHERE catalogId = :catalogId AND name = :oldName")
    suspend fun renameCoinSeries(catalogId: String, oldName: String, newName: String)

    /**
     * The id is the tie-breaker, so catalogs with the same sortOrder still come back in a fixed
     * order.
     */
    @Query("SELECT * FROM user_catalogs WHERE ownerId = :ownerId ORDER BY sortOrder, id")
    suspend fun loadUserCatalogs(ownerId: String): List<UserCatalog>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeUserCatalogs(catalogs: List<UserCatalog>)

    @Query("DELETE FROM user_catalogs WHERE id = :id")
    suspend fun removeUserCatalogs(id: String)

    @Query("DELETE FROM user_catalogs WHERE ownerId = :ownerId")
    suspend fun clearUserCatalogs(ownerId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeQuantity(entry: CollectionEntry)

    @Query("SELECT * FROM collection_entries WHERE ownerId = :ownerId")
    suspend fun loadQuantities(ownerId: String): List<CollectionEntry>

    @Query("SELECT * FROM collection_entries WHERE ownerId = :ownerId AND coinId = :coinId")
    suspend fun loadCoinQuantities(ownerId: String, coinId: String): List<CollectionEntry>

    @Query("DELETE FROM collection_entries WHERE ownerId = :ownerId")
    suspend fun resetOwnedQuantities(ownerId: String)

    /**
     * Also removes negative quantities, so any count of zero or below counts as not held.
     */
    @Query("DELETE FROM collection_entries WHERE ownerId = :ownerId AND quantity <= 0")
    suspend fun removeEmptyHoldings(ownerId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuantities(entries: List<CollectionEntry>)

    /**
     * IGNORE skips coins whose primary key already exists, keeping their stored fields unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMissingCoins(coins: List<Coin>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMissingVariants(variants: List<CoinVariant>)

    @Query("DELETE FROM collection_entries WHERE coinId = :coinId")
    suspend fun removeAllCoinHoldings(coinId: String)

    @Query("DELETE FROM collection_entries WHERE coinId = :coinId AND mint = :mint")
    suspend fun removeVariantHoldings(coinId: String, mint: String)

    @Query("DELETE FROM favorite_coins WHERE coinId = :coinId")
    suspend fun removeAllCoinFavorites(coinId: String)

    /**
     * Conflicting inserts are skipped, so adding a favorite that already exists leaves the stored
     * row as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addFavorite(favorite: FavoriteCoin)

    @Query("DELETE FROM favorite_coins WHERE ownerId = :ownerId AND coinId = :coinId")
    suspend fun removeFavorite(ownerId: String, coinId: String)

    /**
     * Only favorites of coins in the coins table whose catalogId is in the list are removed. An
     * empty list matches nothing.
     */
    @Query("DELETE FROM favorite_coins WHERE ownerId = :ownerId AND coinId IN (SELECT id FROM coins WHERE catalogId IN (:catalogIds))")
    suspend fun removeFavoritesForCatalogs(ownerId: String, catalogIds: List<String>)

    /**
     * The most recently added favorites come first.
     */
    @Query("SELECT coinId FROM favorite_coins WHERE ownerId = :ownerId ORDER BY addedAt DESC")
    suspend fun loadFavoriteCoinIds(ownerId: String): List<String>

    /**
     * Deletes only when both caseStatus and photoUri are empty strings, so entries that carry a
     * case status or photo are kept.
     */
    @Query("DELETE FROM collection_entries WHERE ownerId = :ownerId AND coinId = :coinId AND mint = :mint AND caseStatus = '' AND photoUri = ''")
    suspend fun removeQuantity(ownerId: String, coinId: String, mint: String)

    /**
     * Clears this owner's entries for coins whose catalogId is in the list, leaving entries from
     * other catalogs untouched.
     */
    @Query("DELETE FROM collection_entries WHERE ownerId = :ownerId AND coinId IN (SELECT id FROM coins WHERE catalogId IN (:catalogIds))")
    suspend fun clearCollectionForCatalogs(ownerId: String, catalogIds: List<String>)

    @Query("DELETE FROM collection_entries WHERE ownerId = :ownerId")
    suspend fun clearCollection(ownerId: String)

    @Query("DELETE FROM favorite_coins WHERE ownerId = :ownerId")
    suspend fun clearFavorites(ownerId: String)

    /**
     * Returns null when no reported coin has this id.
     */
    @Query("SELECT * FROM reported_coins WHERE id = :id")
    suspend fun findReportedCoin(id: String): ReportedCoin?

    @Query("SELECT EXISTS(SELECT 1 FROM catalog_coins WHERE id <> :id AND name = :number AND year = :date)")
    suspend fun hasDuplicateCatalogCoin(id: String, number: String, date: String): Boolean

    /**
     * Returns just the mint names of the coin's variants, sorted alphabetically.
     */
    @Query("SELECT mint FROM coin_variants WHERE coinId = :coinId ORDER BY mint")
    suspend fun loadCoinMints(coinId: String): List<String>

    /**
     * REPLACE overwrites an existing coin that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeCatalogCoin(coin: Coin)

    @Query("DELETE FROM catalog_coins WHERE id = :coinId")
    suspend fun removeCatalogCoin(coinId: String)

    @Query("DELETE FROM coin_variants WHERE coinId = :coinId")
    suspend fun removeCoinVariants(coinId: String)

    /**
     * Removes only the one coin and mint pair, leaving the coin's other variants in place.
     */
    @Query("DELETE FROM coin_variants WHERE coinId = :coinId AND mint = :mint")
    suspend fun removeCatalogVariant(coinId: String, mint: String)

    @Query("DELETE FROM catalogs WHERE id = :id")
    suspend fun removeCatalog(id: String)
}
