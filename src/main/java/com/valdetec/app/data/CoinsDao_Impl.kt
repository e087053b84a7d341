/*
 * Maps the coin catalog, user catalog choices, series, favorites and per-mint collection holdings
 * between Kotlin entity objects and SQLite tables, using Room's connection and statement API. Each
 * DAO method hands a block to performSuspending, which supplies a connection. Inside the block,
 * one SQL statement is prepared, its `?` parameters are bound in order, it is stepped, and it is
 * closed in a finally block. Writes go through prebuilt insert or upsert adapters, or through
 * hand-written DELETE and UPDATE statements keyed by owner, coin, mint or catalog ids. Reads walk
 * the result rows and rebuild the entities column by column. loadCatalog also joins each coin to
 * its mint variants through a private relationship fetch, in two passes over the same statement.
 */
package com.valdetec.app.data

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements CoinsDao on top of one RoomDatabase. All entity adapters are created once in init and
 * reused by every call. Each query method prepares a fresh statement per call and closes it before
 * returning, so no statement outlives its connection block.
 */
@Suppress(names = ["RemoveRedundantQualifierName", "UNCHECKED_CAST"])
public class CoinsDao_Impl(
  __db: RoomDatabase,
) : CoinsDao {
  /**
   * The database that every performSuspending call runs against; it is the only shared state, and
   * it is set once from the constructor argument of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Writes favorites rows with INSERT OR REPLACE, so adding a favorite that already exists
   * replaces the old row instead of failing.
   */
  private val __insertAdapterOfFavoriteCoin: EntityInsertAdapter<FavoriteCoin>
  /**
   * Uses INSERT OR IGNORE for coins: a coin whose row already exists is skipped silently and keeps
   * its stored values. storeCatalogCoin uses the upsert adapter below when existing rows must
   * change.
   */
  private val __insertAdapterOfCoin: EntityInsertAdapter<Coin>
  private val __insertAdapterOfCoinVariant: EntityInsertAdapter<CoinVariant>
  private val __insertAdapterOfCollectionEntry: EntityInsertAdapter<CollectionEntry>
  /**
   * Each upsert adapter pairs an INSERT with an UPDATE for the same table. Room's
   * EntityUpsertAdapter tries the insert first and runs the update only when the insert hits a
   * unique-key conflict.
   */
  private val __upsertAdapterOfCoinCatalog: EntityUpsertAdapter<CoinCatalog>
  private val __upsertAdapterOfUserCatalog: EntityUpsertAdapter<UserCatalog>
  private val __upsertAdapterOfCatalogSeries: EntityUpsertAdapter<CatalogSeries>
  private val __upsertAdapterOfCollectionEntry: EntityUpsertAdapter<CollectionEntry>
  private val __upsertAdapterOfCoin: EntityUpsertAdapter<Coin>
  /**
   * Builds every adapter before any method can run. Each adapter object holds only its SQL text
   * and a bind function, so reusing it across calls carries no per-call state.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfFavoriteCoin = object : EntityInsertAdapter<FavoriteCoin>() {
      // INSERT OR REPLACE deletes any row that conflicts on a unique key and then inserts the new
      // one. Because favorites has only the two bound columns, repeating an add for the same owner
      // and coin leaves exactly one row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorites` (`ownerId`,`coinId`) VALUES (?,?)"

      // Parameter 1 is ownerId and parameter 2 is coinId, in the same order as the column list in
      // createQuery; reordering either side alone would swap the values.
      protected override fun bind(statement: SQLiteStatement, entity: FavoriteCoin) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.coinId)
      }
    }
    this.__insertAdapterOfCoin = object : EntityInsertAdapter<Coin>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `coins` (`id`,`catalogNumber`,`name`,`denomination`,`releaseDate`,`series`,`metal`,`precious`,`quality`,`mintage`,`mass`,`diameter`,`thickness`,`pureMetalMass`,`artist`,`sculptor`,`edge`,`obverseDescription`,`reverseDescription`,`priceKopecks`,`obversePhoto`,`reversePhoto`,`planYear`,`planNumber`,`catalogId`,`coinYear`,`catalogPhotoReverse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Non-null text and numbers are bound directly. Each nullable field is checked first and
      // bound with bindNull when absent, because SQL NULL is how loadCatalog later tells absent
      // values from present ones.
      protected override fun bind(statement: SQLiteStatement, entity: Coin) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.catalogNumber)
        statement.bindText(3, entity.name)
        // SQLite integers are 64-bit, so the Int denomination is widened with toLong; reading it
        // back in loadCatalog narrows it with toInt.
        statement.bindLong(4, entity.denomination.toLong())
        statement.bindText(5, entity.releaseDate)
        val _tmpSeries: String? = entity.series
        // A null series is stored as SQL NULL, not as text. renameCoinSeries compares with `series
        // = ?`, which never matches NULL, so coins without a series are never renamed.
        if (_tmpSeries == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSeries)
        }
        statement.bindText(7, entity.metal)
        // Booleans are stored as integers: true becomes 1 and false becomes 0. Readers in this
        // class treat any nonzero value as true.
        val _tmp: Int = if (entity.precious) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpQuality: String? = entity.quality
        if (_tmpQuality == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpQuality)
        }
        statement.bindLong(10, entity.mintage.toLong())
        statement.bindText(11, entity.mass)
        statement.bindText(12, entity.diameter)
        statement.bindText(13, entity.thickness)
        val _tmpPureMetalMass: String? = entity.pureMetalMass
        if (_tmpPureMetalMass == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpPureMetalMass)
        }
        statement.bindText(15, entity.artist)
        statement.bindText(16, entity.sculptor)
        statement.bindText(17, entity.edge)
        statement.bindText(18, entity.obverseDescription)
        statement.bindText(19, entity.reverseDescription)
        // priceKopecks is already a Long, so it is bound without conversion; money stays an
        // integer count of kopecks, with no floating point.
        statement.bindLong(20, entity.priceKopecks)
        val _tmpObversePhoto: String? = entity.obversePhoto
        if (_tmpObversePhoto == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpObversePhoto)
        }
        val _tmpReversePhoto: String? = entity.reversePhoto
        if (_tmpReversePhoto == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpReversePhoto)
        }
        // Nullable Int fields such as planYear follow the same pattern: null becomes SQL NULL, and
        // any other value is widened to Long. For example, planYear 2024 binds the integer 2024.
        val _tmpPlanYear: Int? = entity.planYear
        if (_tmpPlanYear == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpPlanYear.toLong())
        }
        val _tmpPlanNumber: Int? = entity.planNumber
        if (_tmpPlanNumber == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpPlanNumber.toLong())
        }
        statement.bindText(25, entity.catalogId)
        val _tmpCoinYear: Int? = entity.coinYear
        if (_tmpCoinYear == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmpCoinYear.toLong())
        }
        // catalogPhotoReverse has three states: null is stored as NULL, false as 0 and true as 1.
        // loadCatalog restores all three.
        val _tmpCatalogPhotoReverse: Boolean? = entity.catalogPhotoReverse
        if (_tmpCatalogPhotoReverse == null) {
          statement.bindNull(27)
        } else {
          val _tmp_1: Int = if (_tmpCatalogPhotoReverse) 1 else 0
          statement.bindLong(27, _tmp_1.toLong())
        }
      }
    }
    // Variant rows are keyed by coin and mint. INSERT OR IGNORE lets insertMissingVariants be
    // called with pairs that already exist without failing or creating duplicates.
    this.__insertAdapterOfCoinVariant = object : EntityInsertAdapter<CoinVariant>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `coin_variants` (`coinId`,`mint`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CoinVariant) {
        statement.bindText(1, entity.coinId)
        statement.bindText(2, entity.mint)
      }
    }
    // Collection rows are inserted with OR IGNORE, so insertQuantities only adds missing holdings.
    // An entry that already exists for the same key keeps its stored quantities; storeQuantity's
    // upsert is the path that overwrites them.
    this.__insertAdapterOfCollectionEntry = object : EntityInsertAdapter<CollectionEntry>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `collection` (`ownerId`,`coinId`,`mint`,`quantity`,`tradeQuantity`,`saleQuantity`,`salePriceKopecks`,`buyPriceKopecks`,`buyPriceNegotiable`,`buyQuantity`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Ten parameters in column order. The three text keys come first, then the counts and
      // prices, then the negotiable flag as 1 or 0, then buyQuantity.
      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntry) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.coinId)
        statement.bindText(3, entity.mint)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindLong(5, entity.tradeQuantity.toLong())
        statement.bindLong(6, entity.saleQuantity.toLong())
        statement.bindLong(7, entity.salePriceKopecks)
        statement.bindLong(8, entity.buyPriceKopecks)
        val _tmp: Int = if (entity.buyPriceNegotiable) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.buyQuantity.toLong())
      }
    }
    // Catalog upsert. The plain INSERT (no OR clause) fails on a duplicate key, and that failure
    // is what makes the adapter fall back to the UPDATE half.
    this.__upsertAdapterOfCoinCatalog = EntityUpsertAdapter<CoinCatalog>(object :
        EntityInsertAdapter<CoinCatalog>() {
      protected override fun createQuery(): String =
          "INSERT INTO `catalogs` (`id`,`name`,`country`,`sortOrder`,`selectedByDefault`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CoinCatalog) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.country)
        statement.bindLong(4, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.selectedByDefault) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CoinCatalog>() {
      protected override fun createQuery(): String =
          "UPDATE `catalogs` SET `id` = ?,`name` = ?,`country` = ?,`sortOrder` = ?,`selectedByDefault` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CoinCatalog) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.country)
        statement.bindLong(4, entity.sortOrder.toLong())
        val _tmp: Int = if (entity.selectedByDefault) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        // Parameter 6 feeds `WHERE id = ?`. For a catalog with id "c1", both parameter 1 and
        // parameter 6 are "c1", so the key column is rewritten with its own value.
        statement.bindText(6, entity.id)
      }
    })
    // User catalog rows are matched on the pair ownerId and catalogId. One owner can therefore
    // hold one selection flag per catalog, and a second upsert for the same pair flips `selected`
    // in place.
    this.__upsertAdapterOfUserCatalog = EntityUpsertAdapter<UserCatalog>(object :
        EntityInsertAdapter<UserCatalog>() {
      protected override fun createQuery(): String =
          "INSERT INTO `user_catalogs` (`ownerId`,`catalogId`,`selected`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserCatalog) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.catalogId)
        val _tmp: Int = if (entity.selected) 1 else 0
        statement.bindLong(3, _tmp.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<UserCatalog>() {
      protected override fun createQuery(): String =
          "UPDATE `user_catalogs` SET `ownerId` = ?,`catalogId` = ?,`selected` = ? WHERE `ownerId` = ? AND `catalogId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserCatalog) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.catalogId)
        val _tmp: Int = if (entity.selected) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        // Parameters 4 and 5 repeat the owner and catalog ids for the WHERE clause, in the same
        // order as `ownerId = ? AND catalogId = ?`.
        statement.bindText(4, entity.ownerId)
        statement.bindText(5, entity.catalogId)
      }
    })
    // Series upsert. On conflict the UPDATE finds the row by id and rewrites name, nameKey and
    // catalogId from the entity.
    this.__upsertAdapterOfCatalogSeries = EntityUpsertAdapter<CatalogSeries>(object :
        EntityInsertAdapter<CatalogSeries>() {
      protected override fun createQuery(): String =
          "INSERT INTO `catalog_series` (`id`,`name`,`nameKey`,`catalogId`) VALUES (?,?,?,?)"

      // nameKey is stored next to name, and findSeries looks series up by nameKey, not by the
      // display name.
      protected override fun bind(statement: SQLiteStatement, entity: CatalogSeries) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.nameKey)
        statement.bindText(4, entity.catalogId)
      }
    }, object : EntityDeleteOrUpdateAdapter<CatalogSeries>() {
      protected override fun createQuery(): String =
          "UPDATE `catalog_series` SET `id` = ?,`name` = ?,`nameKey` = ?,`catalogId` = ? WHERE `id` = ?"

      // Parameter 5 repeats the id for `WHERE id = ?`, after the four SET values.
      protected override fun bind(statement: SQLiteStatement, entity: CatalogSeries) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.nameKey)
        statement.bindText(4, entity.catalogId)
        statement.bindText(5, entity.id)
      }
    })
    // Collection upsert, used by storeQuantity. Unlike the OR IGNORE adapter for the same table,
    // this one replaces every value column of an existing holding.
    this.__upsertAdapterOfCollectionEntry = EntityUpsertAdapter<CollectionEntry>(object :
        EntityInsertAdapter<CollectionEntry>() {
      protected override fun createQuery(): String =
          "INSERT INTO `collection` (`ownerId`,`coinId`,`mint`,`quantity`,`tradeQuantity`,`saleQuantity`,`salePriceKopecks`,`buyPriceKopecks`,`buyPriceNegotiable`,`buyQuantity`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntry) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.coinId)
        statement.bindText(3, entity.mint)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindLong(5, entity.tradeQuantity.toLong())
        statement.bindLong(6, entity.saleQuantity.toLong())
        statement.bindLong(7, entity.salePriceKopecks)
        statement.bindLong(8, entity.buyPriceKopecks)
        val _tmp: Int = if (entity.buyPriceNegotiable) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.buyQuantity.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CollectionEntry>() {
      protected override fun createQuery(): String =
          "UPDATE `collection` SET `ownerId` = ?,`coinId` = ?,`mint` = ?,`quantity` = ?,`tradeQuantity` = ?,`saleQuantity` = ?,`salePriceKopecks` = ?,`buyPriceKopecks` = ?,`buyPriceNegotiable` = ?,`buyQuantity` = ? WHERE `ownerId` = ? AND `coinId` = ? AND `mint` = ?"

      // The bind order is the ten SET values, then the three key columns for the WHERE clause. The
      // key values match the ones being set, so the UPDATE never moves a holding to a different
      // key.
      protected override fun bind(statement: SQLiteStatement, entity: CollectionEntry) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.coinId)
        statement.bindText(3, entity.mint)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindLong(5, entity.tradeQuantity.toLong())
        statement.bindLong(6, entity.saleQuantity.toLong())
        statement.bindLong(7, entity.salePriceKopecks)
        statement.bindLong(8, entity.buyPriceKopecks)
        val _tmp: Int = if (entity.buyPriceNegotiable) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.buyQuantity.toLong())
        // Parameters 11 to 13 are ownerId, coinId and mint, matching `WHERE ownerId = ? AND coinId
        // = ? AND mint = ?`. A holding is identified by all three together.
        statement.bindText(11, entity.ownerId)
        statement.bindText(12, entity.coinId)
        statement.bindText(13, entity.mint)
      }
    })
    // Coin upsert, used by storeCatalogCoin. Its INSERT half binds the same 27 columns in the same
    // order as the OR IGNORE coin adapter.
    this.__upsertAdapterOfCoin = EntityUpsertAdapter<Coin>(object : EntityInsertAdapter<Coin>() {
      protected override fun createQuery(): String =
          "INSERT INTO `coins` (`id`,`catalogNumber`,`name`,`denomination`,`releaseDate`,`series`,`metal`,`precious`,`quality`,`mintage`,`mass`,`diameter`,`thickness`,`pureMetalMass`,`artist`,`sculptor`,`edge`,`obverseDescription`,`reverseDescription`,`priceKopecks`,`obversePhoto`,`reversePhoto`,`planYear`,`planNumber`,`catalogId`,`coinYear`,`catalogPhotoReverse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Coin) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.catalogNumber)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.denomination.toLong())
        statement.bindText(5, entity.releaseDate)
        val _tmpSeries: String? = entity.series
        if (_tmpSeries == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSeries)
        }
        statement.bindText(7, entity.metal)
        val _tmp: Int = if (entity.precious) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpQuality: String? = entity.quality
        if (_tmpQuality == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpQuality)
        }
        statement.bindLong(10, entity.mintage.toLong())
        statement.bindText(11, entity.mass)
        statement.bindText(12, entity.diameter)
        statement.bindText(13, entity.thickness)
        val _tmpPureMetalMass: String? = entity.pureMetalMass
        if (_tmpPureMetalMass == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpPureMetalMass)
        }
        statement.bindText(15, entity.artist)
        statement.bindText(16, entity.sculptor)
        statement.bindText(17, entity.edge)
        statement.bindText(18, entity.obverseDescription)
        statement.bindText(19, entity.reverseDescription)
        statement.bindLong(20, entity.priceKopecks)
        val _tmpObversePhoto: String? = entity.obversePhoto
        if (_tmpObversePhoto == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpObversePhoto)
        }
        val _tmpReversePhoto: String? = entity.reversePhoto
        if (_tmpReversePhoto == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpReversePhoto)
        }
        val _tmpPlanYear: Int? = entity.planYear
        if (_tmpPlanYear == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpPlanYear.toLong())
        }
        val _tmpPlanNumber: Int? = entity.planNumber
        if (_tmpPlanNumber == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpPlanNumber.toLong())
        }
        statement.bindText(25, entity.catalogId)
        val _tmpCoinYear: Int? = entity.coinYear
        if (_tmpCoinYear == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmpCoinYear.toLong())
        }
        val _tmpCatalogPhotoReverse: Boolean? = entity.catalogPhotoReverse
        if (_tmpCatalogPhotoReverse == null) {
          statement.bindNull(27)
        } else {
          val _tmp_1: Int = if (_tmpCatalogPhotoReverse) 1 else 0
          statement.bindLong(27, _tmp_1.toLong())
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<Coin>() {
      protected override fun createQuery(): String =
          "UPDATE `coins` SET `id` = ?,`catalogNumber` = ?,`name` = ?,`denomination` = ?,`releaseDate` = ?,`series` = ?,`metal` = ?,`precious` = ?,`quality` = ?,`mintage` = ?,`mass` = ?,`diameter` = ?,`thickness` = ?,`pureMetalMass` = ?,`artist` = ?,`sculptor` = ?,`edge` = ?,`obverseDescription` = ?,`reverseDescription` = ?,`priceKopecks` = ?,`obversePhoto` = ?,`reversePhoto` = ?,`planYear` = ?,`planNumber` = ?,`catalogId` = ?,`coinYear` = ?,`catalogPhotoReverse` = ? WHERE `id` = ?"

      // The UPDATE binds the 27 SET values in INSERT order. Parameter 28 is the id again, for the
      // WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Coin) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.catalogNumber)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.denomination.toLong())
        statement.bindText(5, entity.releaseDate)
        val _tmpSeries: String? = entity.series
        if (_tmpSeries == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSeries)
        }
        statement.bindText(7, entity.metal)
        val _tmp: Int = if (entity.precious) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpQuality: String? = entity.quality
        if (_tmpQuality == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpQuality)
        }
        statement.bindLong(10, entity.mintage.toLong())
        statement.bindText(11, entity.mass)
        statement.bindText(12, entity.diameter)
        statement.bindText(13, entity.thickness)
        val _tmpPureMetalMass: String? = entity.pureMetalMass
        if (_tmpPureMetalMass == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpPureMetalMass)
        }
        statement.bindText(15, entity.artist)
        statement.bindText(16, entity.sculptor)
        statement.bindText(17, entity.edge)
        statement.bindText(18, entity.obverseDescription)
        statement.bindText(19, entity.reverseDescription)
        statement.bindLong(20, entity.priceKopecks)
        val _tmpObversePhoto: String? = entity.obversePhoto
        if (_tmpObversePhoto == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpObversePhoto)
        }
        val _tmpReversePhoto: String? = entity.reversePhoto
        if (_tmpReversePhoto == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpReversePhoto)
        }
        val _tmpPlanYear: Int? = entity.planYear
        if (_tmpPlanYear == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmpPlanYear.toLong())
        }
        val _tmpPlanNumber: Int? = entity.planNumber
        if (_tmpPlanNumber == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpPlanNumber.toLong())
        }
        statement.bindText(25, entity.catalogId)
        val _tmpCoinYear: Int? = entity.coinYear
        if (_tmpCoinYear == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmpCoinYear.toLong())
        }
        val _tmpCatalogPhotoReverse: Boolean? = entity.catalogPhotoReverse
        if (_tmpCatalogPhotoReverse == null) {
          statement.bindNull(27)
        } else {
          val _tmp_1: Int = if (_tmpCatalogPhotoReverse) 1 else 0
          statement.bindLong(27, _tmp_1.toLong())
        }
        // The 28th parameter is the `WHERE id = ?` key. The row to overwrite is found by the
        // coin's own id, so changing an id through this path cannot re-key an existing row.
        statement.bindText(28, entity.id)
      }
    })
  }

  /**
   * Runs on a writable connection inside a transaction (performSuspending with read-only false and
   * in-transaction true), as do all the write methods below.
   */
  public override suspend fun addFavorite(favorite: FavoriteCoin): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfFavoriteCoin.insert(_connection, favorite)
  }

  /**
   * Inserts the list through the OR IGNORE adapter. Coins whose ids already exist are skipped, and
   * the rest are added. An empty list inserts nothing.
   */
  public override suspend fun insertMissingCoins(coins: List<Coin>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCoin.insert(_connection, coins)
  }

  /**
   * Adds mint variants through OR IGNORE, so existing coin and mint pairs are left as they are.
   */
  public override suspend fun insertMissingVariants(variants: List<CoinVariant>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCoinVariant.insert(_connection, variants)
  }

  /**
   * Inserts holdings only where none exist yet. An entry that collides with a stored one is
   * skipped and does not overwrite the stored counts.
   */
  public override suspend fun insertQuantities(entries: List<CollectionEntry>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCollectionEntry.insert(_connection, entries)
  }

  /**
   * Inserts the catalog, or overwrites the stored catalog with the same id.
   */
  public override suspend fun storeCatalog(catalog: CoinCatalog): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCoinCatalog.upsert(_connection, catalog)
  }

  /**
   * Upserts each catalog selection in the list within one transaction. Pairs that exist are
   * updated, and new pairs are inserted.
   */
  public override suspend fun storeUserCatalogs(catalogs: List<UserCatalog>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUserCatalog.upsert(_connection, catalogs)
  }

  public override suspend fun storeSeries(series: CatalogSeries): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCatalogSeries.upsert(_connection, series)
  }

  /**
   * Inserts or fully overwrites one holding. Every quantity and price field is taken from the
   * entry, so pass the complete current values.
   */
  public override suspend fun storeQuantity(entry: CollectionEntry): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCollectionEntry.upsert(_connection, entry)
  }

  /**
   * Inserts the coin, or overwrites every column of the coin with the same id.
   */
  public override suspend fun storeCatalogCoin(coin: Coin): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfCoin.upsert(_connection, coin)
  }

  /**
   * Reads run read-only and without a transaction (performSuspending with true and false). Rows
   * come back sorted by sortOrder, and by name where sortOrder ties.
   */
  public override suspend fun loadCatalogs(): List<CoinCatalog> {
    val _sql: String = "SELECT * FROM catalogs ORDER BY sortOrder, name"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions under SELECT * are looked up by name once, before the row loop.
        // getColumnIndexOrThrow fails at this point if the table lacks a column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfSelectedByDefault: Int = getColumnIndexOrThrow(_stmt, "selectedByDefault")
        val _result: MutableList<CoinCatalog> = mutableListOf()
        // step() returns false once the rows run out. An empty table gives an empty list, not
        // null.
        while (_stmt.step()) {
          val _item: CoinCatalog
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCountry: String
          _tmpCountry = _stmt.getText(_columnIndexOfCountry)
          val _tmpSortOrder: Int
          // toInt keeps only the low 32 bits, so sortOrder is read correctly only while the stored
          // value fits in an Int, as it does when written by the bind code above.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpSelectedByDefault: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSelectedByDefault).toInt()
          // Any nonzero stored value reads as true: 1 gives true, and 0 gives false.
          _tmpSelectedByDefault = _tmp != 0
          _item = CoinCatalog(_tmpId,_tmpName,_tmpCountry,_tmpSortOrder,_tmpSelectedByDefault)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws, and the exception still
        // propagates to the caller.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every catalog selection row for one owner, in no guaranteed order. An owner with no
   * rows gets an empty list.
   */
  public override suspend fun loadUserCatalogs(ownerId: String): List<UserCatalog> {
    val _sql: String = "SELECT * FROM user_catalogs WHERE ownerId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The owner id is bound as text to the single placeholder, so the value never becomes part
        // of the SQL string.
        _stmt.bindText(_argIndex, ownerId)
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "selected")
        val _result: MutableList<UserCatalog> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserCatalog
          val _tmpOwnerId: String
          _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          val _tmpSelected: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSelected).toInt()
          _tmpSelected = _tmp != 0
          _item = UserCatalog(_tmpOwnerId,_tmpCatalogId,_tmpSelected)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all series across all catalogs. The query has no ORDER BY, so the order of the list is
   * not defined.
   */
  public override suspend fun loadSeries(): List<CatalogSeries> {
    val _sql: String = "SELECT * FROM catalog_series"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameKey: Int = getColumnIndexOrThrow(_stmt, "nameKey")
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        val _result: MutableList<CatalogSeries> = mutableListOf()
        while (_stmt.step()) {
          val _item: CatalogSeries
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameKey: String
          _tmpNameKey = _stmt.getText(_columnIndexOfNameKey)
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          _item = CatalogSeries(_tmpId,_tmpName,_tmpNameKey,_tmpCatalogId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a series by catalog and nameKey. Only the first matching row is read; the rest are
   * ignored.
   */
  public override suspend fun findSeries(catalogId: String, key: String): CatalogSeries? {
    val _sql: String = "SELECT * FROM catalog_series WHERE catalogId = ? AND nameKey = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, catalogId)
        _argIndex = 2
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNameKey: Int = getColumnIndexOrThrow(_stmt, "nameKey")
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        // One step() decides the result: a row yields a CatalogSeries, and no row yields null.
        val _result: CatalogSeries?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNameKey: String
          _tmpNameKey = _stmt.getText(_columnIndexOfNameKey)
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          _result = CatalogSeries(_tmpId,_tmpName,_tmpNameKey,_tmpCatalogId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is the only read that runs inside a transaction (the third argument is true). The coin
   * query and the follow-up variant query therefore see the same data, which the getValue lookup
   * in the second pass depends on.
   */
  public override suspend fun loadCatalog(): List<CatalogCoin> {
    val _sql: String = "SELECT * FROM coins"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCatalogNumber: Int = getColumnIndexOrThrow(_stmt, "catalogNumber")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDenomination: Int = getColumnIndexOrThrow(_stmt, "denomination")
        val _columnIndexOfReleaseDate: Int = getColumnIndexOrThrow(_stmt, "releaseDate")
        val _columnIndexOfSeries: Int = getColumnIndexOrThrow(_stmt, "series")
        val _columnIndexOfMetal: Int = getColumnIndexOrThrow(_stmt, "metal")
        val _columnIndexOfPrecious: Int = getColumnIndexOrThrow(_stmt, "precious")
        val _columnIndexOfQuality: Int = getColumnIndexOrThrow(_stmt, "quality")
        val _columnIndexOfMintage: Int = getColumnIndexOrThrow(_stmt, "mintage")
        val _columnIndexOfMass: Int = getColumnIndexOrThrow(_stmt, "mass")
        val _columnIndexOfDiameter: Int = getColumnIndexOrThrow(_stmt, "diameter")
        val _columnIndexOfThickness: Int = getColumnIndexOrThrow(_stmt, "thickness")
        val _columnIndexOfPureMetalMass: Int = getColumnIndexOrThrow(_stmt, "pureMetalMass")
        val _columnIndexOfArtist: Int = getColumnIndexOrThrow(_stmt, "artist")
        val _columnIndexOfSculptor: Int = getColumnIndexOrThrow(_stmt, "sculptor")
        val _columnIndexOfEdge: Int = getColumnIndexOrThrow(_stmt, "edge")
        val _columnIndexOfObverseDescription: Int = getColumnIndexOrThrow(_stmt,
            "obverseDescription")
        val _columnIndexOfReverseDescription: Int = getColumnIndexOrThrow(_stmt,
            "reverseDescription")
        val _columnIndexOfPriceKopecks: Int = getColumnIndexOrThrow(_stmt, "priceKopecks")
        val _columnIndexOfObversePhoto: Int = getColumnIndexOrThrow(_stmt, "obversePhoto")
        val _columnIndexOfReversePhoto: Int = getColumnIndexOrThrow(_stmt, "reversePhoto")
        val _columnIndexOfPlanYear: Int = getColumnIndexOrThrow(_stmt, "planYear")
        val _columnIndexOfPlanNumber: Int = getColumnIndexOrThrow(_stmt, "planNumber")
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        val _columnIndexOfCoinYear: Int = getColumnIndexOrThrow(_stmt, "coinYear")
        val _columnIndexOfCatalogPhotoReverse: Int = getColumnIndexOrThrow(_stmt,
            "catalogPhotoReverse")
        // Maps each coin id to the list that will collect its variants. The map is filled in a
        // first pass over the rows, before any Coin object is built.
        val _collectionVariants: ArrayMap<String, MutableList<CoinVariant>> =
            ArrayMap<String, MutableList<CoinVariant>>()
        // First pass: records each coin id once, with an empty list. The containsKey check stops a
        // repeated id from replacing a list already in the map.
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfId)
          if (!_collectionVariants.containsKey(_tmpKey)) {
            _collectionVariants.put(_tmpKey, mutableListOf())
          }
        }
        // reset() rewinds the statement to before its first row, so the second loop below reads
        // the same coin rows again from the start.
        _stmt.reset()
        // Fills the lists in the map with the rows from coin_variants. After this call, ids with
        // no variants still hold their empty lists.
        __fetchRelationshipcoinVariantsAscomValdetecAppDataCoinVariant(_connection,
            _collectionVariants)
        val _result: MutableList<CatalogCoin> = mutableListOf()
        // Second pass: builds each Coin from its columns and pairs it with the variant list
        // collected for its id.
        while (_stmt.step()) {
          val _item: CatalogCoin
          val _tmpCoin: Coin
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCatalogNumber: String
          _tmpCatalogNumber = _stmt.getText(_columnIndexOfCatalogNumber)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDenomination: Int
          _tmpDenomination = _stmt.getLong(_columnIndexOfDenomination).toInt()
          val _tmpReleaseDate: String
          _tmpReleaseDate = _stmt.getText(_columnIndexOfReleaseDate)
          // Nullable columns are tested with isNull before reading, so a NULL series becomes
          // Kotlin null and not text.
          val _tmpSeries: String?
          if (_stmt.isNull(_columnIndexOfSeries)) {
            _tmpSeries = null
          } else {
            _tmpSeries = _stmt.getText(_columnIndexOfSeries)
          }
          val _tmpMetal: String
          _tmpMetal = _stmt.getText(_columnIndexOfMetal)
          val _tmpPrecious: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPrecious).toInt()
          _tmpPrecious = _tmp != 0
          val _tmpQuality: String?
          if (_stmt.isNull(_columnIndexOfQuality)) {
            _tmpQuality = null
          } else {
            _tmpQuality = _stmt.getText(_columnIndexOfQuality)
          }
          val _tmpMintage: Int
          _tmpMintage = _stmt.getLong(_columnIndexOfMintage).toInt()
          val _tmpMass: String
          _tmpMass = _stmt.getText(_columnIndexOfMass)
          val _tmpDiameter: String
          _tmpDiameter = _stmt.getText(_columnIndexOfDiameter)
          val _tmpThickness: String
          _tmpThickness = _stmt.getText(_columnIndexOfThickness)
          val _tmpPureMetalMass: String?
          if (_stmt.isNull(_columnIndexOfPureMetalMass)) {
            _tmpPureMetalMass = null
          } else {
            _tmpPureMetalMass = _stmt.getText(_columnIndexOfPureMetalMass)
          }
          val _tmpArtist: String
          _tmpArtist = _stmt.getText(_columnIndexOfArtist)
          val _tmpSculptor: String
          _tmpSculptor = _stmt.getText(_columnIndexOfSculptor)
          val _tmpEdge: String
          _tmpEdge = _stmt.getText(_columnIndexOfEdge)
          val _tmpObverseDescription: String
          _tmpObverseDescription = _stmt.getText(_columnIndexOfObverseDescription)
          val _tmpReverseDescription: String
          _tmpReverseDescription = _stmt.getText(_columnIndexOfReverseDescription)
          val _tmpPriceKopecks: Long
          _tmpPriceKopecks = _stmt.getLong(_columnIndexOfPriceKopecks)
          val _tmpObversePhoto: String?
          if (_stmt.isNull(_columnIndexOfObversePhoto)) {
            _tmpObversePhoto = null
          } else {
            _tmpObversePhoto = _stmt.getText(_columnIndexOfObversePhoto)
          }
          val _tmpReversePhoto: String?
          if (_stmt.isNull(_columnIndexOfReversePhoto)) {
            _tmpReversePhoto = null
          } else {
            _tmpReversePhoto = _stmt.getText(_columnIndexOfReversePhoto)
          }
          // Nullable integers use the same check: NULL becomes null, and any other value is
          // narrowed with toInt. For example, a stored 7 gives planNumber 7.
          val _tmpPlanYear: Int?
          if (_stmt.isNull(_columnIndexOfPlanYear)) {
            _tmpPlanYear = null
          } else {
            _tmpPlanYear = _stmt.getLong(_columnIndexOfPlanYear).toInt()
          }
          val _tmpPlanNumber: Int?
          if (_stmt.isNull(_columnIndexOfPlanNumber)) {
            _tmpPlanNumber = null
          } else {
            _tmpPlanNumber = _stmt.getLong(_columnIndexOfPlanNumber).toInt()
          }
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          val _tmpCoinYear: Int?
          if (_stmt.isNull(_columnIndexOfCoinYear)) {
            _tmpCoinYear = null
          } else {
            _tmpCoinYear = _stmt.getLong(_columnIndexOfCoinYear).toInt()
          }
          val _tmpCatalogPhotoReverse: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfCatalogPhotoReverse)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfCatalogPhotoReverse).toInt()
          }
          // Turns the nullable integer back into a nullable Boolean: null stays null, 0 gives
          // false, and 1 (or any nonzero value) gives true.
          _tmpCatalogPhotoReverse = _tmp_1?.let { it != 0 }
          _tmpCoin =
              Coin(_tmpId,_tmpCatalogNumber,_tmpName,_tmpDenomination,_tmpReleaseDate,_tmpSeries,_tmpMetal,_tmpPrecious,_tmpQuality,_tmpMintage,_tmpMass,_tmpDiameter,_tmpThickness,_tmpPureMetalMass,_tmpArtist,_tmpSculptor,_tmpEdge,_tmpObverseDescription,_tmpReverseDescription,_tmpPriceKopecks,_tmpObversePhoto,_tmpReversePhoto,_tmpPlanYear,_tmpPlanNumber,_tmpCatalogId,_tmpCoinYear,_tmpCatalogPhotoReverse)
          val _tmpCollectionVariantsCollection: MutableList<CoinVariant>
          val _tmpKey_1: String
          // getValue throws if the key is missing. It cannot be missing here, because the first
          // pass put every id of this same row set into the map.
          _tmpKey_1 = _stmt.getText(_columnIndexOfId)
          _tmpCollectionVariantsCollection =
              _collectionVariants.getValue(_tmpKey_1)
          // For coins A and B with variant rows (A, M1) and (A, M2), A is paired with two variants
          // and B with an empty list.
          _item = CatalogCoin(_tmpCoin,_tmpCollectionVariantsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads only the id, name and catalog number of one coin, or returns null when no coin has that
   * id.
   */
  public override suspend fun findReportedCoin(id: String): ReportedCoin? {
    val _sql: String = "SELECT id, name, catalogNumber FROM coins WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Column positions are fixed by the order of the SELECT list (id, name, catalogNumber).
        // Reordering that list means updating these three indexes too.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfName: Int = 1
        val _columnIndexOfCatalogNumber: Int = 2
        val _result: ReportedCoin?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCatalogNumber: String
          _tmpCatalogNumber = _stmt.getText(_columnIndexOfCatalogNumber)
          _result = ReportedCoin(_tmpId,_tmpName,_tmpCatalogNumber)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every holding the owner has across all coins and mints, including rows whose counts
   * are zero.
   */
  public override suspend fun loadQuantities(ownerId: String): List<CollectionEntry> {
    val _sql: String = "SELECT * FROM collection WHERE ownerId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerId)
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
        val _columnIndexOfCoinId: Int = getColumnIndexOrThrow(_stmt, "coinId")
        val _columnIndexOfMint: Int = getColumnIndexOrThrow(_stmt, "mint")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfTradeQuantity: Int = getColumnIndexOrThrow(_stmt, "tradeQuantity")
        val _columnIndexOfSaleQuantity: Int = getColumnIndexOrThrow(_stmt, "saleQuantity")
        val _columnIndexOfSalePriceKopecks: Int = getColumnIndexOrThrow(_stmt, "salePriceKopecks")
        val _columnIndexOfBuyPriceKopecks: Int = getColumnIndexOrThrow(_stmt, "buyPriceKopecks")
        val _columnIndexOfBuyPriceNegotiable: Int = getColumnIndexOrThrow(_stmt,
            "buyPriceNegotiable")
        val _columnIndexOfBuyQuantity: Int = getColumnIndexOrThrow(_stmt, "buyQuantity")
        val _result: MutableList<CollectionEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionEntry
          val _tmpOwnerId: String
          _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
          val _tmpCoinId: String
          _tmpCoinId = _stmt.getText(_columnIndexOfCoinId)
          val _tmpMint: String
          _tmpMint = _stmt.getText(_columnIndexOfMint)
          val _tmpQuantity: Int
          // Counts are stored as 64-bit integers and narrowed to Int on read. Prices stay Long.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpTradeQuantity: Int
          _tmpTradeQuantity = _stmt.getLong(_columnIndexOfTradeQuantity).toInt()
          val _tmpSaleQuantity: Int
          _tmpSaleQuantity = _stmt.getLong(_columnIndexOfSaleQuantity).toInt()
          val _tmpSalePriceKopecks: Long
          _tmpSalePriceKopecks = _stmt.getLong(_columnIndexOfSalePriceKopecks)
          val _tmpBuyPriceKopecks: Long
          _tmpBuyPriceKopecks = _stmt.getLong(_columnIndexOfBuyPriceKopecks)
          val _tmpBuyPriceNegotiable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfBuyPriceNegotiable).toInt()
          _tmpBuyPriceNegotiable = _tmp != 0
          val _tmpBuyQuantity: Int
          _tmpBuyQuantity = _stmt.getLong(_columnIndexOfBuyQuantity).toInt()
          _item =
              CollectionEntry(_tmpOwnerId,_tmpCoinId,_tmpMint,_tmpQuantity,_tmpTradeQuantity,_tmpSaleQuantity,_tmpSalePriceKopecks,_tmpBuyPriceKopecks,_tmpBuyPriceNegotiable,_tmpBuyQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one entry for each mint the owner holds of the given coin. For example, a coin held in
   * two mints yields two entries, and a coin not held yields an empty list.
   */
  public override suspend fun loadCoinQuantities(ownerId: String, coinId: String):
      List<CollectionEntry> {
    val _sql: String = "SELECT * FROM collection WHERE ownerId = ? AND coinId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerId)
        _argIndex = 2
        _stmt.bindText(_argIndex, coinId)
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
        val _columnIndexOfCoinId: Int = getColumnIndexOrThrow(_stmt, "coinId")
        val _columnIndexOfMint: Int = getColumnIndexOrThrow(_stmt, "mint")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfTradeQuantity: Int = getColumnIndexOrThrow(_stmt, "tradeQuantity")
        val _columnIndexOfSaleQuantity: Int = getColumnIndexOrThrow(_stmt, "saleQuantity")
        val _columnIndexOfSalePriceKopecks: Int = getColumnIndexOrThrow(_stmt, "salePriceKopecks")
        val _columnIndexOfBuyPriceKopecks: Int = getColumnIndexOrThrow(_stmt, "buyPriceKopecks")
        val _columnIndexOfBuyPriceNegotiable: Int = getColumnIndexOrThrow(_stmt,
            "buyPriceNegotiable")
        val _columnIndexOfBuyQuantity: Int = getColumnIndexOrThrow(_stmt, "buyQuantity")
        val _result: MutableList<CollectionEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: CollectionEntry
          val _tmpOwnerId: String
          _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
          val _tmpCoinId: String
          _tmpCoinId = _stmt.getText(_columnIndexOfCoinId)
          val _tmpMint: String
          _tmpMint = _stmt.getText(_columnIndexOfMint)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpTradeQuantity: Int
          _tmpTradeQuantity = _stmt.getLong(_columnIndexOfTradeQuantity).toInt()
          val _tmpSaleQuantity: Int
          _tmpSaleQuantity = _stmt.getLong(_columnIndexOfSaleQuantity).toInt()
          val _tmpSalePriceKopecks: Long
          _tmpSalePriceKopecks = _stmt.getLong(_columnIndexOfSalePriceKopecks)
          val _tmpBuyPriceKopecks: Long
          _tmpBuyPriceKopecks = _stmt.getLong(_columnIndexOfBuyPriceKopecks)
          val _tmpBuyPriceNegotiable: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfBuyPriceNegotiable).toInt()
          _tmpBuyPriceNegotiable = _tmp != 0
          val _tmpBuyQuantity: Int
          _tmpBuyQuantity = _stmt.getLong(_columnIndexOfBuyQuantity).toInt()
          _item =
              CollectionEntry(_tmpOwnerId,_tmpCoinId,_tmpMint,_tmpQuantity,_tmpTradeQuantity,_tmpSaleQuantity,_tmpSalePriceKopecks,_tmpBuyPriceKopecks,_tmpBuyPriceNegotiable,_tmpBuyQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the mint names recorded for one coin. Duplicate rows cannot arise through
   * insertMissingVariants, because its OR IGNORE skips pairs that already exist.
   */
  public override suspend fun loadCoinMints(coinId: String): List<String> {
    val _sql: String = "SELECT mint FROM coin_variants WHERE coinId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, coinId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects a single column, so index 0 is the mint value.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the ids of the coins the owner has marked as favorites, in no guaranteed order.
   */
  public override suspend fun loadFavoriteCoinIds(ownerId: String): List<String> {
    val _sql: String = "SELECT coinId FROM favorites WHERE ownerId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Checks whether some other coin already uses the same catalog number and release date. `id !=
   * ?` leaves the coin itself out of the check, so re-saving an unchanged coin does not count it
   * as its own duplicate.
   */
  public override suspend fun hasDuplicateCatalogCoin(
    id: String,
    number: String,
    date: String,
  ): Boolean {
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM coins WHERE catalogNumber = ? AND releaseDate = ? AND id != ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bind order follows the placeholders in the SQL (number, date, id), not the order of
        // the method's parameters.
        _stmt.bindText(_argIndex, number)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        val _result: Boolean
        // EXISTS always returns exactly one row, holding 0 or 1. The false branch is a guard for a
        // step that returns no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all of the owner's catalog selections. Deleting when no rows match is not an error,
   * and nothing is returned.
   */
  public override suspend fun clearUserCatalogs(ownerId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM user_catalogs WHERE ownerId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      // For a DELETE or UPDATE, a single step() executes the statement. There are no result rows
      // to iterate.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes only the catalogs row. The owners' selections for that catalog are removed by
   * removeUserCatalogs, which takes the same id.
   */
  public override suspend fun removeCatalog(id: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM catalogs WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the selection rows for a catalog for every owner, matched by catalogId and not by
   * owner.
   */
  public override suspend fun removeUserCatalogs(id: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM user_catalogs WHERE catalogId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Renames a series on every coin in one catalog that carries the old series name. Coins in other
   * catalogs, or with a NULL series, are left unchanged.
   */
  public override suspend fun renameCoinSeries(
    catalogId: String,
    oldName: String,
    newName: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE coins SET series = ? WHERE catalogId = ? AND series = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The placeholders are ordered as SET value, then catalog, then old name. The bind order
      // here matches that, even though the method lists catalogId first.
      _stmt.bindText(_argIndex, newName)
      _argIndex = 2
      _stmt.bindText(_argIndex, catalogId)
      _argIndex = 3
      _stmt.bindText(_argIndex, oldName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes one series row by id. It does not touch the `series` text stored on coins;
   * renameCoinSeries is the method that changes those values.
   */
  public override suspend fun removeSeries(id: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM catalog_series WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes a single favorite for the owner. If that favorite does not exist, nothing happens.
   */
  public override suspend fun removeFavorite(ownerId: String, coinId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorites WHERE ownerId = ? AND coinId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _argIndex = 2
      _stmt.bindText(_argIndex, coinId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the owner's favorites for every coin that belongs to any of the listed catalogs. The
   * SQL is built at run time because the number of placeholders depends on the list.
   */
  public override suspend fun removeFavoritesForCatalogs(ownerId: String,
      catalogIds: List<String>): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM favorites WHERE ownerId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND coinId IN (SELECT id FROM coins WHERE catalogId IN (")
    val _inputSize: Int = catalogIds.size
    // Appends one `?` per catalog id. For example, ["a", "b"] produces `IN (?,?))` after the fixed
    // text.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      // The owner id holds parameter 1, so catalog ids start at 2. With ["a", "b"], "a" binds to 2
      // and "b" binds to 3.
      _argIndex = 2
      for (_item: String in catalogIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the owner's holdings of every coin in the listed catalogs. It builds and binds its SQL
   * the same way as removeFavoritesForCatalogs, with the owner id at parameter 1 and the catalog
   * ids from 2.
   */
  public override suspend fun clearCollectionForCatalogs(ownerId: String,
      catalogIds: List<String>): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM collection WHERE ownerId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND coinId IN (SELECT id FROM coins WHERE catalogId IN (")
    val _inputSize: Int = catalogIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _argIndex = 2
      for (_item: String in catalogIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes all favorites of one owner.
   */
  public override suspend fun clearFavorites(ownerId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM favorites WHERE ownerId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes exactly one holding, identified by owner, coin and mint together.
   */
  public override suspend fun removeQuantity(
    ownerId: String,
    coinId: String,
    mint: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM collection WHERE ownerId = ? AND coinId = ? AND mint = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _argIndex = 2
      _stmt.bindText(_argIndex, coinId)
      _argIndex = 3
      _stmt.bindText(_argIndex, mint)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the holdings of this coin for every owner and every mint.
   */
  public override suspend fun removeAllCoinHoldings(coinId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM collection WHERE coinId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, coinId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every owner's favorite on this coin.
   */
  public override suspend fun removeAllCoinFavorites(coinId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM favorites WHERE coinId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, coinId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes all mint variants of a coin. loadCatalog then pairs that coin with an empty variant
   * list.
   */
  public override suspend fun removeCoinVariants(coinId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM coin_variants WHERE coinId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, coinId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the holdings of one mint of a coin for every owner. It is the counterpart of
   * removeCatalogVariant for the collection table.
   */
  public override suspend fun removeVariantHoldings(coinId: String, mint: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM collection WHERE coinId = ? AND mint = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, coinId)
      _argIndex = 2
      _stmt.bindText(_argIndex, mint)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes one mint variant of a coin, matched by the coin id and mint pair.
   */
  public override suspend fun removeCatalogVariant(coinId: String, mint: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM coin_variants WHERE coinId = ? AND mint = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, coinId)
      _argIndex = 2
      _stmt.bindText(_argIndex, mint)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes only the coins row. The rows keyed by the same coin id in collection, favorites and
   * coin_variants are deleted by removeAllCoinHoldings, removeAllCoinFavorites and
   * removeCoinVariants.
   */
  public override suspend fun removeCatalogCoin(coinId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM coins WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, coinId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every holding of one owner, including buy-only rows.
   */
  public override suspend fun clearCollection(ownerId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM collection WHERE ownerId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Zeroes the owned, trade and sale counts and the sale price for all of the owner's holdings.
   * buyPriceKopecks, buyPriceNegotiable and buyQuantity are kept.
   */
  public override suspend fun resetOwnedQuantities(ownerId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String =
        "UPDATE collection SET quantity = 0, tradeQuantity = 0, saleQuantity = 0, salePriceKopecks = 0 WHERE ownerId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the owner's holdings that have neither owned coins nor a buy quantity. When called
   * after resetOwnedQuantities, a row with quantity 3 and buyQuantity 0 is deleted, while a row
   * with buyQuantity 1 is kept with quantity 0.
   */
  public override suspend fun removeEmptyHoldings(ownerId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String =
        "DELETE FROM collection WHERE ownerId = ? AND quantity = 0 AND buyQuantity = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills the lists in the given map with the coin_variants rows whose coinId is one of the map's
   * keys. It returns nothing and works only by adding to those lists.
   */
  private
      fun __fetchRelationshipcoinVariantsAscomValdetecAppDataCoinVariant(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<CoinVariant>>) {
    // The key set determines which ids are queried. An empty map returns at once, so no `IN ()`
    // query is built.
    val __mapKeySet: Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks to stay within SQLite's bound-parameter limit.
    if (_map.size > 999) {
      // recursiveFetchArrayMap splits the map into smaller maps and calls this same method on each
      // one. Every call then binds at most 999 parameters.
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipcoinVariantsAscomValdetecAppDataCoinVariant(_connection, _tmpMap)
      }
      return
    }
    // Builds `... IN (?,?,...)` with one placeholder per key. Three coin ids, for example, give
    // `IN (?,?,?)`.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `coinId`,`mint` FROM `coin_variants` WHERE `coinId` IN (")
    val _inputSize: Int = __mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound from index 1 upward, in the order the key set iterates them.
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // Finds the column that links each variant row to its coin. If the column is absent (-1),
      // the method returns and leaves every list as it was.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "coinId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfCoinId: Int = 0
      val _columnIndexOfMint: Int = 1
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // Rows are added only to lists that already exist in the map. A coinId without an entry,
        // which the IN filter should not return, is skipped and not added as a new key.
        val _tmpRelation: MutableList<CoinVariant>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: CoinVariant
          val _tmpCoinId: String
          _tmpCoinId = _stmt.getText(_columnIndexOfCoinId)
          val _tmpMint: String
          _tmpMint = _stmt.getText(_columnIndexOfMint)
          _item_1 = CoinVariant(_tmpCoinId,_tmpMint)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists the type converters this DAO needs. The list is empty because every column maps directly
   * to String, Int, Long or Boolean with the inline conversions above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
