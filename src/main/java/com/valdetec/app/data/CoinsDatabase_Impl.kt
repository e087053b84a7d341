/*
 * Builds and checks the SQLite schema of the coins database and connects it to Room: twelve tables
 * covering catalogs, coins and their mint variants, per-owner collections and favorites, catalog
 * series and planned releases, friend links, favorite users, and direct messages with drafts. When
 * Room opens the database file it uses the delegate from createOpenDelegate. That delegate runs
 * createAllTables on a fresh file, runs onValidateSchema to compare every table with what is on
 * disk, and on each open turns on foreign key checks and starts change tracking. The invalidation
 * tracker and clearAllTables name the same twelve tables. Each of the four DAO accessors returns
 * one DAO per database instance, built lazily and bound to this database.
 */
package com.valdetec.app.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Silences cast, unchecked-cast and deprecation warnings for the whole class, so the warnings from
 * the casts and the deprecated Room calls below do not show up in builds.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class CoinsDatabase_Impl : CoinsDatabase() {
  /**
   * Built on first use of coins() and then reused. Kotlin's default lazy is synchronized, so two
   * threads calling coins() at the same time still get one instance. Passing this binds the DAO to
   * this database's connections and transactions.
   */
  private val _coinsDao: Lazy<CoinsDao> = lazy {
    CoinsDao_Impl(this)
  }

  /**
   * Same lazy, once-per-database pattern as the coins DAO, serving community().
   */
  private val _communityDao: Lazy<CommunityDao> = lazy {
    CommunityDao_Impl(this)
  }

  /**
   * Same lazy, once-per-database pattern, serving releasePlans().
   */
  private val _releasePlansDao: Lazy<ReleasePlansDao> = lazy {
    ReleasePlansDao_Impl(this)
  }

  /**
   * Same lazy, once-per-database pattern, serving messages().
   */
  private val _messagesDao: Lazy<MessagesDao> = lazy {
    MessagesDao_Impl(this)
  }

  /**
   * Room calls this while opening the file. The returned object decides how to create, validate
   * and prepare the schema at version 5. If the stored version differs, migrations run between
   * onPreMigrate and onPostMigrate, and onValidateSchema is expected to pass afterwards.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version. The second string is the identity that
    // createAllTables writes into room_master_table, so a later open can tell whether the file was
    // built from this same schema. The strings are opaque and must not be edited by hand.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "7582b7a431d39d54d4ab33e5f50785b6", "807e2bf4e917ad0a5daed13f29c3c00a") {
      // Runs on a brand new database. Every statement uses IF NOT EXISTS, so running it over
      // tables that are already present leaves them untouched. Each column list here must match
      // the expectations in onValidateSchema exactly, or the next open fails validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Root table. coins, user_catalogs and catalog_series all point to catalogs.id, so each
        // catalog row must exist before rows that reference it are inserted once foreign keys are
        // enforced.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalogs` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `country` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `selectedByDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // One row per owner and catalog pair, enforced by the composite primary key, so storing
        // the same pair twice conflicts instead of duplicating. selected is stored as an INTEGER
        // flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_catalogs` (`ownerId` TEXT NOT NULL, `catalogId` TEXT NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`ownerId`, `catalogId`), FOREIGN KEY(`catalogId`) REFERENCES `catalogs`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Indexes the foreign key column so that lookups from catalogs into user_catalogs,
        // including foreign key checks when a catalog row changes, can avoid a full table scan.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_catalogs_catalogId` ON `user_catalogs` (`catalogId`)")
        // priceKopecks defaults to 0, so inserts that omit it get zero rather than a NOT NULL
        // failure. planYear, planNumber, coinYear, series and the photo columns may be NULL.
        // catalogId is required and must name an existing catalog when foreign keys are on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `coins` (`id` TEXT NOT NULL, `catalogNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `denomination` INTEGER NOT NULL, `releaseDate` TEXT NOT NULL, `series` TEXT, `metal` TEXT NOT NULL, `precious` INTEGER NOT NULL, `quality` TEXT, `mintage` INTEGER NOT NULL, `mass` TEXT NOT NULL, `diameter` TEXT NOT NULL, `thickness` TEXT NOT NULL, `pureMetalMass` TEXT, `artist` TEXT NOT NULL, `sculptor` TEXT NOT NULL, `edge` TEXT NOT NULL, `obverseDescription` TEXT NOT NULL, `reverseDescription` TEXT NOT NULL, `priceKopecks` INTEGER NOT NULL DEFAULT 0, `obversePhoto` TEXT, `reversePhoto` TEXT, `planYear` INTEGER, `planNumber` INTEGER, `catalogId` TEXT NOT NULL, `coinYear` INTEGER, `catalogPhotoReverse` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`catalogId`) REFERENCES `catalogs`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_coins_catalogId` ON `coins` (`catalogId`)")
        // Unique on the pair. Two coins both marked (2024, 3) are rejected, but SQLite treats
        // NULLs as distinct in unique indexes, so any number of coins with a NULL planYear or
        // planNumber can coexist.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_coins_planYear_planNumber` ON `coins` (`planYear`, `planNumber`)")
        // Each coin can have several variants, one per mint, and the composite key stops the same
        // coin and mint from being stored twice. collection rows reference these pairs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `coin_variants` (`coinId` TEXT NOT NULL, `mint` TEXT NOT NULL, PRIMARY KEY(`coinId`, `mint`), FOREIGN KEY(`coinId`) REFERENCES `coins`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // The foreign key targets the two-column key of coin_variants, so an owner's entry for
        // coin c and mint m requires a (c, m) variant row. The quantity fields other than
        // quantity, and the price fields, default to 0 when an insert leaves them out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`ownerId` TEXT NOT NULL, `coinId` TEXT NOT NULL, `mint` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `tradeQuantity` INTEGER NOT NULL DEFAULT 0, `saleQuantity` INTEGER NOT NULL DEFAULT 0, `salePriceKopecks` INTEGER NOT NULL DEFAULT 0, `buyPriceKopecks` INTEGER NOT NULL DEFAULT 0, `buyPriceNegotiable` INTEGER NOT NULL DEFAULT 0, `buyQuantity` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`ownerId`, `coinId`, `mint`), FOREIGN KEY(`coinId`, `mint`) REFERENCES `coin_variants`(`coinId`, `mint`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // Covers the two-column foreign key in the same column order as the referenced key, so
        // checks from coin_variants into collection can use the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_collection_coinId_mint` ON `collection` (`coinId`, `mint`)")
        // At most one favorite row per owner and coin, guaranteed by the primary key. coinId must
        // exist in coins.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`ownerId` TEXT NOT NULL, `coinId` TEXT NOT NULL, PRIMARY KEY(`ownerId`, `coinId`), FOREIGN KEY(`coinId`) REFERENCES `coins`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorites_coinId` ON `favorites` (`coinId`)")
        // Series belong to a catalog. name is the display value, and nameKey is the value the
        // unique index below enforces.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_series` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `nameKey` TEXT NOT NULL, `catalogId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`catalogId`) REFERENCES `catalogs`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // The same nameKey may appear in different catalogs but only once within one catalog. For
        // example, inserting ("c1", "k") twice fails, while ("c1", "k") and ("c2", "k") both
        // succeed.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_catalog_series_catalogId_nameKey` ON `catalog_series` (`catalogId`, `nameKey`)")
        // Keyed only by pairId, with no foreign keys. firstId, secondId and senderId are plain
        // text that nothing in the schema ties to another table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `friend_links` (`pairId` TEXT NOT NULL, `firstId` TEXT NOT NULL, `secondId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `status` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`pairId`))")
        // Primary key on (ownerId, userId) prevents duplicates. The extra index on userId serves
        // lookups by the favored user, which the primary key alone, led by ownerId, cannot.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_users` (`ownerId` TEXT NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`ownerId`, `userId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_users_userId` ON `favorite_users` (`userId`)")
        // A planned release is identified by year and number together. Its seriesId must exist in
        // catalog_series once foreign keys are enforced.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `planned_coins` (`year` INTEGER NOT NULL, `number` INTEGER NOT NULL, `seriesId` TEXT NOT NULL, `name` TEXT NOT NULL, `material` TEXT NOT NULL, `denomination` INTEGER NOT NULL, `mintage` INTEGER NOT NULL, PRIMARY KEY(`year`, `number`), FOREIGN KEY(`seriesId`) REFERENCES `catalog_series`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_planned_coins_seriesId` ON `planned_coins` (`seriesId`)")
        // read and delivered are INTEGER flags defaulting to 0, so a newly inserted message starts
        // unread and undelivered unless the insert sets them. coinReference, attachment and
        // replyToId are optional.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `direct_messages` (`id` TEXT NOT NULL, `senderId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `text` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `read` INTEGER NOT NULL DEFAULT 0, `coinReference` TEXT, `delivered` INTEGER NOT NULL DEFAULT 0, `attachment` TEXT, `replyToId` TEXT, PRIMARY KEY(`id`))")
        // Ordered as sender, recipient, then time, so a query filtering on one sender and
        // recipient can walk that conversation in createdAt order from the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_direct_messages_senderId_recipientId_createdAt` ON `direct_messages` (`senderId`, `recipientId`, `createdAt`)")
        // Lets a query for one recipient's rows with a given read flag, such as counting unread
        // messages, use the index instead of scanning all messages.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_direct_messages_recipientId_read` ON `direct_messages` (`recipientId`, `read`)")
        // The composite key allows at most one draft per owner and recipient. Saving a second
        // draft for the same pair has to replace or update the existing row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `message_drafts` (`ownerId` TEXT NOT NULL, `recipientId` TEXT NOT NULL, `text` TEXT NOT NULL, `coinReference` TEXT, `updatedAt` INTEGER NOT NULL, `attachment` TEXT, `replyToId` TEXT, PRIMARY KEY(`ownerId`, `recipientId`))")
        // Room's bookkeeping table. It is not an entity, so the validation, clearing and dropping
        // below all leave it out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps exactly one identity row, even if createAllTables runs again on
        // a file that already has one. The stored value must equal the identity passed to
        // RoomOpenDelegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7582b7a431d39d54d4ab33e5f50785b6')")
      }

      // Removes every entity table, and SQLite drops each table's indexes along with it.
      // room_master_table is not dropped here. The order lists parent tables such as catalogs
      // before the tables that reference them.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `catalogs`")
        connection.execSQL("DROP TABLE IF EXISTS `user_catalogs`")
        connection.execSQL("DROP TABLE IF EXISTS `coins`")
        connection.execSQL("DROP TABLE IF EXISTS `coin_variants`")
        connection.execSQL("DROP TABLE IF EXISTS `collection`")
        connection.execSQL("DROP TABLE IF EXISTS `favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_series`")
        connection.execSQL("DROP TABLE IF EXISTS `friend_links`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_users`")
        connection.execSQL("DROP TABLE IF EXISTS `planned_coins`")
        connection.execSQL("DROP TABLE IF EXISTS `direct_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `message_drafts`")
      }

      // Left empty: nothing extra, such as seed data, runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Clears any FTS synchronisation triggers before migrations touch the tables. None of the
      // tables declared here are FTS tables, as the empty shadow table map in
      // createInvalidationTracker also shows.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Left empty: nothing runs after migrations beyond the validation that follows.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the twelve tables in declaration order and stops at the first mismatch. It returns
      // false with a message naming the table, its entity class, and the expected and found
      // definitions. Only when every table matches does it return true with no message.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, not-null flag, 1-based position in the primary key
        // (0 if not part of it), default value as SQL text, and where the expectation came from.
        val _columnsCatalogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogs.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogs.put("country", TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogs.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogs.put("selectedByDefault", TableInfo.Column("selectedByDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCatalogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCatalogs: TableInfo = TableInfo("catalogs", _columnsCatalogs, _foreignKeysCatalogs,
            _indicesCatalogs)
        // Reads the table as it exists on disk through the connection, including its columns,
        // foreign keys and indexes, for comparison with the expectation built above.
        val _existingCatalogs: TableInfo = TableInfo.read(connection, "catalogs")
        // equals compares columns, foreign keys and indices. Any difference fails the open, for
        // example a nullable column on disk where NOT NULL is expected, or an index that is
        // missing.
        if (!_infoCatalogs.equals(_existingCatalogs)) {
          return RoomOpenDelegate.ValidationResult(false,
              "catalogs(com.valdetec.app.data.CoinCatalog).\n"
                  + " Expected:\n" + _infoCatalogs + "\n"
                  + " Found:\n" + _existingCatalogs)
        }
        val _columnsUserCatalogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key positions 1 and 2 must follow the PRIMARY KEY(ownerId, catalogId) order in
        // createAllTables. Swapping them here without changing the table would fail validation.
        _columnsUserCatalogs.put("ownerId", TableInfo.Column("ownerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserCatalogs.put("catalogId", TableInfo.Column("catalogId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserCatalogs.put("selected", TableInfo.Column("selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserCatalogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Arguments are the referenced table, the ON DELETE and ON UPDATE actions, and then the
        // local and referenced column lists, paired by position.
        _foreignKeysUserCatalogs.add(TableInfo.ForeignKey("catalogs", "NO ACTION", "NO ACTION",
            listOf("catalogId"), listOf("id")))
        val _indicesUserCatalogs: MutableSet<TableInfo.Index> = mutableSetOf()
        // false marks a non-unique index. Each index's name, columns and ASC order must all match
        // the CREATE INDEX statement.
        _indicesUserCatalogs.add(TableInfo.Index("index_user_catalogs_catalogId", false,
            listOf("catalogId"), listOf("ASC")))
        val _infoUserCatalogs: TableInfo = TableInfo("user_catalogs", _columnsUserCatalogs,
            _foreignKeysUserCatalogs, _indicesUserCatalogs)
        val _existingUserCatalogs: TableInfo = TableInfo.read(connection, "user_catalogs")
        if (!_infoUserCatalogs.equals(_existingUserCatalogs)) {
          return RoomOpenDelegate.ValidationResult(false,
              "user_catalogs(com.valdetec.app.data.UserCatalog).\n"
                  + " Expected:\n" + _infoUserCatalogs + "\n"
                  + " Found:\n" + _existingUserCatalogs)
        }
        val _columnsCoins: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCoins.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("catalogNumber", TableInfo.Column("catalogNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("denomination", TableInfo.Column("denomination", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("releaseDate", TableInfo.Column("releaseDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("series", TableInfo.Column("series", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("metal", TableInfo.Column("metal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("precious", TableInfo.Column("precious", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("quality", TableInfo.Column("quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("mintage", TableInfo.Column("mintage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("mass", TableInfo.Column("mass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("diameter", TableInfo.Column("diameter", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("thickness", TableInfo.Column("thickness", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("pureMetalMass", TableInfo.Column("pureMetalMass", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("sculptor", TableInfo.Column("sculptor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("edge", TableInfo.Column("edge", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("obverseDescription", TableInfo.Column("obverseDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("reverseDescription", TableInfo.Column("reverseDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default "0" mirrors DEFAULT 0 in the CREATE statement for coins. Changing either one
        // alone makes an existing database fail this check.
        _columnsCoins.put("priceKopecks", TableInfo.Column("priceKopecks", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("obversePhoto", TableInfo.Column("obversePhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("reversePhoto", TableInfo.Column("reversePhoto", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("planYear", TableInfo.Column("planYear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("planNumber", TableInfo.Column("planNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("catalogId", TableInfo.Column("catalogId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("coinYear", TableInfo.Column("coinYear", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoins.put("catalogPhotoReverse", TableInfo.Column("catalogPhotoReverse", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCoins: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysCoins.add(TableInfo.ForeignKey("catalogs", "NO ACTION", "NO ACTION",
            listOf("catalogId"), listOf("id")))
        val _indicesCoins: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCoins.add(TableInfo.Index("index_coins_catalogId", false, listOf("catalogId"),
            listOf("ASC")))
        // true marks this index as unique, matching CREATE UNIQUE INDEX for planYear and
        // planNumber. Dropping the uniqueness in only one place would be reported here as a
        // mismatch.
        _indicesCoins.add(TableInfo.Index("index_coins_planYear_planNumber", true,
            listOf("planYear", "planNumber"), listOf("ASC", "ASC")))
        val _infoCoins: TableInfo = TableInfo("coins", _columnsCoins, _foreignKeysCoins, _indicesCoins)
        val _existingCoins: TableInfo = TableInfo.read(connection, "coins")
        if (!_infoCoins.equals(_existingCoins)) {
          return RoomOpenDelegate.ValidationResult(false,
              "coins(com.valdetec.app.data.Coin).\n"
                  + " Expected:\n" + _infoCoins + "\n"
                  + " Found:\n" + _existingCoins)
        }
        val _columnsCoinVariants: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCoinVariants.put("coinId", TableInfo.Column("coinId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoinVariants.put("mint", TableInfo.Column("mint", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCoinVariants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysCoinVariants.add(TableInfo.ForeignKey("coins", "NO ACTION", "NO ACTION",
            listOf("coinId"), listOf("id")))
        val _indicesCoinVariants: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCoinVariants: TableInfo = TableInfo("coin_variants", _columnsCoinVariants,
            _foreignKeysCoinVariants, _indicesCoinVariants)
        val _existingCoinVariants: TableInfo = TableInfo.read(connection, "coin_variants")
        if (!_infoCoinVariants.equals(_existingCoinVariants)) {
          return RoomOpenDelegate.ValidationResult(false,
              "coin_variants(com.valdetec.app.data.CoinVariant).\n"
                  + " Expected:\n" + _infoCoinVariants + "\n"
                  + " Found:\n" + _existingCoinVariants)
        }
        val _columnsCollection: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Three-part key: ownerId at 1, coinId at 2 and mint at 3, the same order as PRIMARY
        // KEY(ownerId, coinId, mint).
        _columnsCollection.put("ownerId", TableInfo.Column("ownerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("coinId", TableInfo.Column("coinId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("mint", TableInfo.Column("mint", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The six columns that default to 0 each carry "0" here, because an existing table must
        // report the same defaults.
        _columnsCollection.put("tradeQuantity", TableInfo.Column("tradeQuantity", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("saleQuantity", TableInfo.Column("saleQuantity", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("salePriceKopecks", TableInfo.Column("salePriceKopecks", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("buyPriceKopecks", TableInfo.Column("buyPriceKopecks", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("buyPriceNegotiable", TableInfo.Column("buyPriceNegotiable", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsCollection.put("buyQuantity", TableInfo.Column("buyQuantity", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCollection: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Composite reference. coinId maps to coinId and mint maps to mint, by list position,
        // matching the two-column key of coin_variants.
        _foreignKeysCollection.add(TableInfo.ForeignKey("coin_variants", "NO ACTION", "NO ACTION",
            listOf("coinId", "mint"), listOf("coinId", "mint")))
        val _indicesCollection: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCollection.add(TableInfo.Index("index_collection_coinId_mint", false,
            listOf("coinId", "mint"), listOf("ASC", "ASC")))
        val _infoCollection: TableInfo = TableInfo("collection", _columnsCollection,
            _foreignKeysCollection, _indicesCollection)
        val _existingCollection: TableInfo = TableInfo.read(connection, "collection")
        if (!_infoCollection.equals(_existingCollection)) {
          return RoomOpenDelegate.ValidationResult(false,
              "collection(com.valdetec.app.data.CollectionEntry).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection)
        }
        val _columnsFavorites: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavorites.put("ownerId", TableInfo.Column("ownerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("coinId", TableInfo.Column("coinId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysFavorites.add(TableInfo.ForeignKey("coins", "NO ACTION", "NO ACTION",
            listOf("coinId"), listOf("id")))
        val _indicesFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavorites.add(TableInfo.Index("index_favorites_coinId", false, listOf("coinId"),
            listOf("ASC")))
        val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites,
            _indicesFavorites)
        val _existingFavorites: TableInfo = TableInfo.read(connection, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return RoomOpenDelegate.ValidationResult(false,
              "favorites(com.valdetec.app.data.FavoriteCoin).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites)
        }
        val _columnsCatalogSeries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCatalogSeries.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogSeries.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogSeries.put("nameKey", TableInfo.Column("nameKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogSeries.put("catalogId", TableInfo.Column("catalogId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCatalogSeries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysCatalogSeries.add(TableInfo.ForeignKey("catalogs", "NO ACTION", "NO ACTION",
            listOf("catalogId"), listOf("id")))
        val _indicesCatalogSeries: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expected as unique over (catalogId, nameKey). This is what enforces one nameKey per
        // catalog.
        _indicesCatalogSeries.add(TableInfo.Index("index_catalog_series_catalogId_nameKey", true,
            listOf("catalogId", "nameKey"), listOf("ASC", "ASC")))
        val _infoCatalogSeries: TableInfo = TableInfo("catalog_series", _columnsCatalogSeries,
            _foreignKeysCatalogSeries, _indicesCatalogSeries)
        val _existingCatalogSeries: TableInfo = TableInfo.read(connection, "catalog_series")
        if (!_infoCatalogSeries.equals(_existingCatalogSeries)) {
          return RoomOpenDelegate.ValidationResult(false,
              "catalog_series(com.valdetec.app.data.CatalogSeries).\n"
                  + " Expected:\n" + _infoCatalogSeries + "\n"
                  + " Found:\n" + _existingCatalogSeries)
        }
        val _columnsFriendLinks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFriendLinks.put("pairId", TableInfo.Column("pairId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFriendLinks.put("firstId", TableInfo.Column("firstId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFriendLinks.put("secondId", TableInfo.Column("secondId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFriendLinks.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFriendLinks.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFriendLinks.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the on-disk table must also have no foreign keys and no indexes. Adding
        // one to the CREATE statement alone would fail validation.
        val _foreignKeysFriendLinks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFriendLinks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFriendLinks: TableInfo = TableInfo("friend_links", _columnsFriendLinks,
            _foreignKeysFriendLinks, _indicesFriendLinks)
        val _existingFriendLinks: TableInfo = TableInfo.read(connection, "friend_links")
        if (!_infoFriendLinks.equals(_existingFriendLinks)) {
          return RoomOpenDelegate.ValidationResult(false,
              "friend_links(com.valdetec.app.data.FriendLink).\n"
                  + " Expected:\n" + _infoFriendLinks + "\n"
                  + " Found:\n" + _existingFriendLinks)
        }
        val _columnsFavoriteUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFavoriteUsers.put("ownerId", TableInfo.Column("ownerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteUsers.put("userId", TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteUsers.add(TableInfo.Index("index_favorite_users_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoFavoriteUsers: TableInfo = TableInfo("favorite_users", _columnsFavoriteUsers,
            _foreignKeysFavoriteUsers, _indicesFavoriteUsers)
        val _existingFavoriteUsers: TableInfo = TableInfo.read(connection, "favorite_users")
        if (!_infoFavoriteUsers.equals(_existingFavoriteUsers)) {
          return RoomOpenDelegate.ValidationResult(false,
              "favorite_users(com.valdetec.app.data.FavoriteUser).\n"
                  + " Expected:\n" + _infoFavoriteUsers + "\n"
                  + " Found:\n" + _existingFavoriteUsers)
        }
        val _columnsPlannedCoins: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // year and number form the primary key in that order, so a planned release is found by
        // both values together.
        _columnsPlannedCoins.put("year", TableInfo.Column("year", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlannedCoins.put("number", TableInfo.Column("number", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlannedCoins.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlannedCoins.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlannedCoins.put("material", TableInfo.Column("material", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlannedCoins.put("denomination", TableInfo.Column("denomination", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlannedCoins.put("mintage", TableInfo.Column("mintage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlannedCoins: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysPlannedCoins.add(TableInfo.ForeignKey("catalog_series", "NO ACTION", "NO ACTION",
            listOf("seriesId"), listOf("id")))
        val _indicesPlannedCoins: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPlannedCoins.add(TableInfo.Index("index_planned_coins_seriesId", false,
            listOf("seriesId"), listOf("ASC")))
        val _infoPlannedCoins: TableInfo = TableInfo("planned_coins", _columnsPlannedCoins,
            _foreignKeysPlannedCoins, _indicesPlannedCoins)
        val _existingPlannedCoins: TableInfo = TableInfo.read(connection, "planned_coins")
        if (!_infoPlannedCoins.equals(_existingPlannedCoins)) {
          return RoomOpenDelegate.ValidationResult(false,
              "planned_coins(com.valdetec.app.data.StoredPlannedCoin).\n"
                  + " Expected:\n" + _infoPlannedCoins + "\n"
                  + " Found:\n" + _existingPlannedCoins)
        }
        val _columnsDirectMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDirectMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("recipientId", TableInfo.Column("recipientId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // read and delivered are expected to default to "0". This matches the CREATE statement, so
        // messages inserted without these flags start false.
        _columnsDirectMessages.put("read", TableInfo.Column("read", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("coinReference", TableInfo.Column("coinReference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("delivered", TableInfo.Column("delivered", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("attachment", TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDirectMessages.put("replyToId", TableInfo.Column("replyToId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDirectMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDirectMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three columns in ascending order. The column order matters for both validation and which
        // queries the index can serve.
        _indicesDirectMessages.add(TableInfo.Index("index_direct_messages_senderId_recipientId_createdAt",
            false, listOf("senderId", "recipientId", "createdAt"), listOf("ASC", "ASC", "ASC")))
        _indicesDirectMessages.add(TableInfo.Index("index_direct_messages_recipientId_read", false,
            listOf("recipientId", "read"), listOf("ASC", "ASC")))
        val _infoDirectMessages: TableInfo = TableInfo("direct_messages", _columnsDirectMessages,
            _foreignKeysDirectMessages, _indicesDirectMessages)
        val _existingDirectMessages: TableInfo = TableInfo.read(connection, "direct_messages")
        if (!_infoDirectMessages.equals(_existingDirectMessages)) {
          return RoomOpenDelegate.ValidationResult(false,
              "direct_messages(com.valdetec.app.data.DirectMessage).\n"
                  + " Expected:\n" + _infoDirectMessages + "\n"
                  + " Found:\n" + _existingDirectMessages)
        }
        val _columnsMessageDrafts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessageDrafts.put("ownerId", TableInfo.Column("ownerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageDrafts.put("recipientId", TableInfo.Column("recipientId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageDrafts.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageDrafts.put("coinReference", TableInfo.Column("coinReference", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageDrafts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageDrafts.put("attachment", TableInfo.Column("attachment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageDrafts.put("replyToId", TableInfo.Column("replyToId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessageDrafts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // No foreign keys or indexes are expected for drafts, matching their CREATE statement,
        // which declares only a composite primary key.
        val _indicesMessageDrafts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMessageDrafts: TableInfo = TableInfo("message_drafts", _columnsMessageDrafts,
            _foreignKeysMessageDrafts, _indicesMessageDrafts)
        val _existingMessageDrafts: TableInfo = TableInfo.read(connection, "message_drafts")
        if (!_infoMessageDrafts.equals(_existingMessageDrafts)) {
          return RoomOpenDelegate.ValidationResult(false,
              "message_drafts(com.valdetec.app.data.MessageDraft).\n"
                  + " Expected:\n" + _infoMessageDrafts + "\n"
                  + " Found:\n" + _existingMessageDrafts)
        }
        // Reached only after all twelve tables matched. A null message signals success.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Registers all twelve tables for change tracking, so writes to any of them can notify observers
   * of queries reading those tables. The shadow table and view maps stay empty because the schema
   * declares no FTS tables or views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "catalogs", "user_catalogs",
        "coins", "coin_variants", "collection", "favorites", "catalog_series", "friend_links",
        "favorite_users", "planned_coins", "direct_messages", "message_drafts")
  }

  /**
   * Deletes the rows of all twelve entity tables but keeps the tables themselves. The true flag
   * reports that the schema has foreign keys, so the clear runs with constraint checks deferred
   * until it commits. That is why collection can be emptied after coin_variants without failing in
   * between.
   */
  public override fun clearAllTables() {
    super.performClear(true, "user_catalogs", "coin_variants", "favorites", "coins", "catalogs",
        "collection", "catalog_series", "friend_links", "favorite_users", "planned_coins",
        "direct_messages", "message_drafts")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs, so Room can confirm
   * that every required converter was supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CoinsDao::class, CoinsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CommunityDao::class, CommunityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReleasePlansDao::class, ReleasePlansDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessagesDao::class, MessagesDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: this database declares no auto-migration specs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migration steps come from here. Moving an older
   * database to version 5 depends on whatever migrations the database builder is given.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same CoinsDao on every call for this database instance, creating it on the first
   * call.
   */
  public override fun coins(): CoinsDao = _coinsDao.value

  /**
   * Same once-per-instance behavior for CommunityDao.
   */
  public override fun community(): CommunityDao = _communityDao.value

  /**
   * Same once-per-instance behavior for ReleasePlansDao.
   */
  public override fun releasePlans(): ReleasePlansDao = _releasePlansDao.value

  /**
   * Same once-per-instance behavior for MessagesDao.
   */
  public override fun messages(): MessagesDao = _messagesDao.value
}
