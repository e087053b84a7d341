/*
 * Implements CommunityDao on a RoomDatabase. Writes go through two upsert adapters or DELETE
 * statements, each run in a suspending write transaction. Reads either run once in a suspending
 * read-only block or are exposed as Flows that re-run their query whenever a watched table
 * changes. Every query prepares a statement on the connection it is given, binds arguments
 * starting at index 1, maps each row to an entity by column name and closes the statement in a
 * finally block. The catalog flow is the one composite read: it scans coins once to collect ids,
 * loads the matching coin_variants through the private relationship fetcher, then rescans to pair
 * each Coin with its variant list.
 */
package com.valdetec.app.data

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UNUSED_ANONYMOUS_PARAMETER",
)
/**
 * Receives the database once through the constructor. Every DAO method borrows connections from
 * it, so one instance can serve any number of calls.
 */
public class CommunityDao_Impl(
    __db: RoomDatabase,
) : CommunityDao {
    /**
     * Database that every performSuspending and createFlow call runs against. It is assigned only
     * in init.
     */
    private val __db: RoomDatabase

    /**
     * Upsert adapter for friend_links. It is built once in init and reused by every storeLink
     * call.
     */
    private val __upsertAdapterOfFriendLink: EntityUpsertAdapter<FriendLink>

    /**
     * Upsert adapter for favorite_users. It is built once in init and reused by every
     * storeFavorite call.
     */
    private val __upsertAdapterOfFavoriteUser: EntityUpsertAdapter<FavoriteUser>
    init {
        this.__db = __db
        // An EntityUpsertAdapter first runs the insert adapter's statement. If that hits a
        // unique-key conflict, it runs the update adapter's statement for the same entity instead,
        // so storeLink replaces an existing pair rather than failing.
        this.__upsertAdapterOfFriendLink = EntityUpsertAdapter<FriendLink>(object :
                EntityInsertAdapter<FriendLink>() {
            protected override fun createQuery(): String =
                "INSERT INTO `friend_links` (`pairId`,`firstId`,`secondId`,`senderId`,`status`,`updatedAt`) VALUES (?,?,?,?,?,?)"

            // Bind indices follow the column order in the INSERT text: pairId goes to 1 and
            // updatedAt goes to 6, the only numeric column, bound with bindLong.
            protected override fun bind(statement: SQLiteStatement, entity: FriendLink) {
                statement.bindText(1, entity.pairId)
                statement.bindText(2, entity.firstId)
                statement.bindText(3, entity.secondId)
                statement.bindText(4, entity.senderId)
                statement.bindText(5, entity.status)
                statement.bindLong(6, entity.updatedAt)
            }
        }, object : EntityDeleteOrUpdateAdapter<FriendLink>() {
            protected override fun createQuery(): String =
                "UPDATE `friend_links` SET `pairId` = ?,`firstId` = ?,`secondId` = ?,`senderId` = ?,`status` = ?,`updatedAt` = ? WHERE `pairId` = ?"

            // Indices 1 to 6 fill the SET list in the same order as the insert. Index 7 feeds the
            // WHERE clause with the entity's own pairId, so the update targets the row whose key
            // caused the insert conflict.
            protected override fun bind(statement: SQLiteStatement, entity: FriendLink) {
                statement.bindText(1, entity.pairId)
                statement.bindText(2, entity.firstId)
                statement.bindText(3, entity.secondId)
                statement.bindText(4, entity.senderId)
                statement.bindText(5, entity.status)
                statement.bindLong(6, entity.updatedAt)
                statement.bindText(7, entity.pairId)
            }
        })
        this.__upsertAdapterOfFavoriteUser = EntityUpsertAdapter<FavoriteUser>(object :
                EntityInsertAdapter<FavoriteUser>() {
            protected override fun createQuery(): String =
                "INSERT INTO `favorite_users` (`ownerId`,`userId`) VALUES (?,?)"

            // Binds only the two key columns, ownerId at 1 and userId at 2, matching the INSERT
            // column list.
            protected override fun bind(statement: SQLiteStatement, entity: FavoriteUser) {
                statement.bindText(1, entity.ownerId)
                statement.bindText(2, entity.userId)
            }
        }, object : EntityDeleteOrUpdateAdapter<FavoriteUser>() {
            protected override fun createQuery(): String =
                "UPDATE `favorite_users` SET `ownerId` = ?,`userId` = ? WHERE `ownerId` = ? AND `userId` = ?"

            // The SET values and the WHERE values are the same two fields. Updating an already
            // stored pair rewrites the row with identical values, so storing the same favorite
            // twice leaves exactly one unchanged row.
            protected override fun bind(statement: SQLiteStatement, entity: FavoriteUser) {
                statement.bindText(1, entity.ownerId)
                statement.bindText(2, entity.userId)
                statement.bindText(3, entity.ownerId)
                statement.bindText(4, entity.userId)
            }
        })
    }

    /**
     * Runs as a write (read-only false) inside a transaction (true), so the insert attempt and any
     * fallback update are applied together.
     */
    public override suspend fun storeLink(link: FriendLink): Unit = performSuspending(__db, false,
        true) { _connection ->
        __upsertAdapterOfFriendLink.upsert(_connection, link)
    }

    /**
     * Same write-transaction wrapping as storeLink. A favorite that already exists ends up as the
     * single row it already was.
     */
    public override suspend fun storeFavorite(user: FavoriteUser): Unit =
            performSuspending(__db, false, true) { _connection ->
                __upsertAdapterOfFavoriteUser.upsert(_connection, user)
            }

    /**
     * Lists every coin with its variants. The flow watches both coin_variants and coins, so a
     * change to either table re-runs the whole query. It passes true for the transaction flag, so
     * both scans and the variant lookup read from one snapshot.
     */
    public override fun observeCatalog(): Flow<List<CatalogCoin>> {
        val _sql: String = "SELECT * FROM coins"
        return createFlow(__db, true, arrayOf("coin_variants", "coins")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // getColumnIndexOrThrow resolves each column by name once, before any row is read.
                // If the coins table lacks a listed column, the query fails here instead of
                // reading a wrong index later.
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
                val _columnIndexOfObverseDescription: Int = getColumnIndexOrThrow(_stmt, "obverseDescription")
                val _columnIndexOfReverseDescription: Int = getColumnIndexOrThrow(_stmt, "reverseDescription")
                val _columnIndexOfPriceKopecks: Int = getColumnIndexOrThrow(_stmt, "priceKopecks")
                val _columnIndexOfObversePhoto: Int = getColumnIndexOrThrow(_stmt, "obversePhoto")
                val _columnIndexOfReversePhoto: Int = getColumnIndexOrThrow(_stmt, "reversePhoto")
                val _columnIndexOfPlanYear: Int = getColumnIndexOrThrow(_stmt, "planYear")
                val _columnIndexOfPlanNumber: Int = getColumnIndexOrThrow(_stmt, "planNumber")
                val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
                val _columnIndexOfCoinYear: Int = getColumnIndexOrThrow(_stmt, "coinYear")
                val _columnIndexOfCatalogPhotoReverse: Int = getColumnIndexOrThrow(_stmt, "catalogPhotoReverse")
                // First pass collects coin ids so their variants can be loaded in one query.
                val _collectionVariants: ArrayMap<String, MutableList<CoinVariant>> =
                        ArrayMap<String, MutableList<CoinVariant>>()
                // Registers each coin id once with an empty list. Duplicate ids share one entry
                // because of the containsKey check below.
                while (_stmt.step()) {
                    val _tmpKey: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionVariants.containsKey(_tmpKey)) {
                        _collectionVariants.put(_tmpKey, mutableListOf())
                    }
                }
                // reset rewinds the statement to before its first row, so the second loop walks
                // the same result rows again without preparing a new statement.
                _stmt.reset()
                // Fills every list in the map in place with one IN query, or several for large
                // maps, instead of one query per coin.
                __fetchRelationshipcoinVariantsAscomValdetecAppDataCoinVariant(_connection,
                    _collectionVariants)
                val _result: MutableList<CatalogCoin> = mutableListOf()
                // Second pass over the same rows builds the Coin objects. The variant lists are
                // already populated at this point.
                while (_stmt.step()) {
                    val _tmpCoin: Coin
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpCatalogNumber: String
                    _tmpCatalogNumber = _stmt.getText(_columnIndexOfCatalogNumber)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpDenomination: Int
                    // Integer columns are read as Long and narrowed with toInt. A stored value
                    // outside the Int range keeps only its low 32 bits.
                    _tmpDenomination = _stmt.getLong(_columnIndexOfDenomination).toInt()
                    val _tmpReleaseDate: String
                    _tmpReleaseDate = _stmt.getText(_columnIndexOfReleaseDate)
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
                    // SQLite stores Booleans as integers; any nonzero value maps to true. For
                    // example, 1 and 2 both give true, and 0 gives false.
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
                    // Keeps three states: NULL stays null, 0 becomes false and any other number
                    // becomes true.
                    _tmpCatalogPhotoReverse = _tmp_1?.let { it != 0 }
                    // Arguments are positional, so their order must match the Coin constructor's
                    // parameter order exactly. Adding or reordering a field means changing both
                    // places.
                    _tmpCoin = Coin(_tmpId,_tmpCatalogNumber,_tmpName,_tmpDenomination,_tmpReleaseDate,_tmpSeries,_tmpMetal,_tmpPrecious,_tmpQuality,_tmpMintage,_tmpMass,_tmpDiameter,_tmpThickness,_tmpPureMetalMass,_tmpArtist,_tmpSculptor,_tmpEdge,_tmpObverseDescription,_tmpReverseDescription,_tmpPriceKopecks,_tmpObversePhoto,_tmpReversePhoto,_tmpPlanYear,_tmpPlanNumber,_tmpCatalogId,_tmpCoinYear,_tmpCatalogPhotoReverse)
                    val _tmpVariantsCollection: MutableList<CoinVariant>
                    val _tmpKey_1: String
                    _tmpKey_1 = _stmt.getText(_columnIndexOfId)
                    // getValue cannot miss here, because the first pass added every id in this
                    // result set. A coin with no rows in coin_variants gets the empty list created
                    // then.
                    _tmpVariantsCollection = _collectionVariants.getValue(_tmpKey_1)
                    val _item: CatalogCoin
                    // The CatalogCoin holds the same list object stored in the map, not a copy.
                    _item = CatalogCoin(_tmpCoin,_tmpVariantsCollection)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every user_catalogs row for all owners; no owner filter is applied. Only changes to
     * user_catalogs re-trigger the flow.
     */
    public override fun observeCatalogSelections(): Flow<List<UserCatalog>> {
        val _sql: String = "SELECT * FROM user_catalogs"
        return createFlow(__db, false, arrayOf("user_catalogs")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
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
                    // The selected column follows the same rule: nonzero is true, 0 is false.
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
     * Emits all collection rows for every owner whenever the collection table changes. Each row is
     * mapped one to one to a CollectionEntry.
     */
    public override fun observeHoldings(): Flow<List<CollectionEntry>> {
        val _sql: String = "SELECT * FROM collection"
        return createFlow(__db, false, arrayOf("collection")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
                val _columnIndexOfCoinId: Int = getColumnIndexOrThrow(_stmt, "coinId")
                val _columnIndexOfMint: Int = getColumnIndexOrThrow(_stmt, "mint")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfTradeQuantity: Int = getColumnIndexOrThrow(_stmt, "tradeQuantity")
                val _columnIndexOfSaleQuantity: Int = getColumnIndexOrThrow(_stmt, "saleQuantity")
                val _columnIndexOfSalePriceKopecks: Int = getColumnIndexOrThrow(_stmt, "salePriceKopecks")
                val _columnIndexOfBuyPriceKopecks: Int = getColumnIndexOrThrow(_stmt, "buyPriceKopecks")
                val _columnIndexOfBuyPriceNegotiable: Int = getColumnIndexOrThrow(_stmt, "buyPriceNegotiable")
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
                    // Positional arguments must follow the CollectionEntry constructor order. The
                    // four quantity fields are narrowed from Long to Int, and both kopeck prices
                    // stay Long.
                    _item = CollectionEntry(_tmpOwnerId,_tmpCoinId,_tmpMint,_tmpQuantity,_tmpTradeQuantity,_tmpSaleQuantity,_tmpSalePriceKopecks,_tmpBuyPriceKopecks,_tmpBuyPriceNegotiable,_tmpBuyQuantity)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits the full friend_links table for all users each time that table changes.
     */
    public override fun observeLinks(): Flow<List<FriendLink>> {
        val _sql: String = "SELECT * FROM friend_links"
        return createFlow(__db, false, arrayOf("friend_links")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfPairId: Int = getColumnIndexOrThrow(_stmt, "pairId")
                val _columnIndexOfFirstId: Int = getColumnIndexOrThrow(_stmt, "firstId")
                val _columnIndexOfSecondId: Int = getColumnIndexOrThrow(_stmt, "secondId")
                val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<FriendLink> = mutableListOf()
                while (_stmt.step()) {
                    val _item: FriendLink
                    val _tmpPairId: String
                    _tmpPairId = _stmt.getText(_columnIndexOfPairId)
                    val _tmpFirstId: String
                    _tmpFirstId = _stmt.getText(_columnIndexOfFirstId)
                    val _tmpSecondId: String
                    _tmpSecondId = _stmt.getText(_columnIndexOfSecondId)
                    val _tmpSenderId: String
                    _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    _item = FriendLink(_tmpPairId,_tmpFirstId,_tmpSecondId,_tmpSenderId,_tmpStatus,_tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * ownerId is bound inside the block, so every re-run after a favorite_users change filters by
     * the same owner. Only userId is selected, which is why rows are read from column 0.
     */
    public override fun observeFavoriteUsers(ownerId: String): Flow<List<String>> {
        val _sql: String = "SELECT userId FROM favorite_users WHERE ownerId = ?"
        return createFlow(__db, false, arrayOf("favorite_users")) { _connection ->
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
     * One-shot lookup in a read-only block with no transaction. It steps at most once, so it
     * returns the first matching row, or null when no row has that pairId.
     */
    public override suspend fun findLink(pairId: String): FriendLink? {
        val _sql: String = "SELECT * FROM friend_links WHERE pairId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, pairId)
                val _columnIndexOfPairId: Int = getColumnIndexOrThrow(_stmt, "pairId")
                val _columnIndexOfFirstId: Int = getColumnIndexOrThrow(_stmt, "firstId")
                val _columnIndexOfSecondId: Int = getColumnIndexOrThrow(_stmt, "secondId")
                val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: FriendLink?
                if (_stmt.step()) {
                    val _tmpPairId: String
                    _tmpPairId = _stmt.getText(_columnIndexOfPairId)
                    val _tmpFirstId: String
                    _tmpFirstId = _stmt.getText(_columnIndexOfFirstId)
                    val _tmpSecondId: String
                    _tmpSecondId = _stmt.getText(_columnIndexOfSecondId)
                    val _tmpSenderId: String
                    _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    _result = FriendLink(_tmpPairId,_tmpFirstId,_tmpSecondId,_tmpSenderId,_tmpStatus,_tmpUpdatedAt)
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
     * Matches links where owner is on either side. The same string is bound to both placeholders,
     * 1 and 2, for firstId and secondId.
     */
    public override suspend fun links(owner: String): List<FriendLink> {
        val _sql: String = "SELECT * FROM friend_links WHERE firstId = ? OR secondId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, owner)
                _argIndex = 2
                _stmt.bindText(_argIndex, owner)
                val _columnIndexOfPairId: Int = getColumnIndexOrThrow(_stmt, "pairId")
                val _columnIndexOfFirstId: Int = getColumnIndexOrThrow(_stmt, "firstId")
                val _columnIndexOfSecondId: Int = getColumnIndexOrThrow(_stmt, "secondId")
                val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<FriendLink> = mutableListOf()
                while (_stmt.step()) {
                    val _item: FriendLink
                    val _tmpPairId: String
                    _tmpPairId = _stmt.getText(_columnIndexOfPairId)
                    val _tmpFirstId: String
                    _tmpFirstId = _stmt.getText(_columnIndexOfFirstId)
                    val _tmpSecondId: String
                    _tmpSecondId = _stmt.getText(_columnIndexOfSecondId)
                    val _tmpSenderId: String
                    _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    _item = FriendLink(_tmpPairId,_tmpFirstId,_tmpSecondId,_tmpSenderId,_tmpStatus,_tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * One-shot counterpart of observeFavoriteUsers. It runs the same query once and returns an
     * empty list when the owner has no favorites.
     */
    public override suspend fun favorites(owner: String): List<String> {
        val _sql: String = "SELECT userId FROM favorite_users WHERE ownerId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, owner)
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
     * Removes every link in which userId appears on either side, whether as firstId or as
     * secondId. A single step executes the DELETE, because it returns no rows.
     */
    public override suspend fun clearUserLinks(userId: String) {
        val _sql: String = "DELETE FROM friend_links WHERE firstId = ? OR secondId = ?"
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, userId)
                _argIndex = 2
                _stmt.bindText(_argIndex, userId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes in both directions: the favorites this user owns and every entry where another owner
     * marked this user. For example, rows (u, x) and (x, u) are both removed for u.
     */
    public override suspend fun clearUserFavorites(userId: String) {
        val _sql: String = "DELETE FROM favorite_users WHERE ownerId = ? OR userId = ?"
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, userId)
                _argIndex = 2
                _stmt.bindText(_argIndex, userId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes the link keyed by pairId. A missing pairId deletes nothing and raises no error.
     */
    public override suspend fun removeLink(pairId: String) {
        val _sql: String = "DELETE FROM friend_links WHERE pairId = ?"
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, pairId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes only the exact (ownerId, userId) pair. The reverse pair (userId, ownerId) is left in
     * place.
     */
    public override suspend fun removeFavorite(ownerId: String, userId: String) {
        val _sql: String = "DELETE FROM favorite_users WHERE ownerId = ? AND userId = ?"
        performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, ownerId)
                _argIndex = 2
                _stmt.bindText(_argIndex, userId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Adds CoinVariant rows to the lists in _map, keyed by coinId, and returns nothing. The caller
     * reads results from the map it passed in.
     */
    private
            fun __fetchRelationshipcoinVariantsAscomValdetecAppDataCoinVariant(_connection: SQLiteConnection,
        _map: ArrayMap<String, MutableList<CoinVariant>>) {
        val __mapKeySet: Set<String> = _map.keys
        // With no keys there is nothing to look up, which also avoids building an empty IN ()
        // clause.
        if (__mapKeySet.isEmpty()) {
            return
        }
        // Large key sets are fetched in chunks to stay under SQLite's bound parameter limit.
        if (_map.size > 999) {
            recursiveFetchArrayMap(_map, true) { _tmpMap ->
                __fetchRelationshipcoinVariantsAscomValdetecAppDataCoinVariant(_connection,
                    _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        // Builds one IN clause with a placeholder per key. For 3 keys, appendPlaceholders produces
        // ?,?,? and the query ends in IN (?,?,?).
        _stringBuilder.append("SELECT `coinId`,`mint` FROM `coin_variants` WHERE `coinId` IN (")
        val _inputSize: Int = __mapKeySet.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        // Binds keys in key-set iteration order, starting at index 1. Order does not matter for
        // IN, only that the count matches the placeholders.
        for (_item: String in __mapKeySet) {
            _stmt.bindText(_argIndex, _item)
            _argIndex++
        }
        try {
            // getColumnIndex returns -1 instead of throwing. In that case the lists stay empty,
            // and the finally block still closes the statement.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "coinId")
            if (_itemKeyIndex == -1) {
                return
            }
            // Fixed indices match the SELECT list, where coinId is column 0 and mint is column 1.
            val _columnIndexOfCoinId: Int = 0
            val _columnIndexOfMint: Int = 1
            while (_stmt.step()) {
                val _tmpKey: String
                _tmpKey = _stmt.getText(_itemKeyIndex)
                val _tmpRelation: MutableList<CoinVariant>? = _map.get(_tmpKey)
                // Variant rows whose coinId has no entry in this map are skipped.
                if (_tmpRelation != null) {
                    val _item_1: CoinVariant
                    val _tmpCoinId: String
                    _tmpCoinId = _stmt.getText(_columnIndexOfCoinId)
                    val _tmpMint: String
                    _tmpMint = _stmt.getText(_columnIndexOfMint)
                    _item_1 = CoinVariant(_tmpCoinId,_tmpMint)
                    // Appending to the list taken from the map fills the caller's lists, including
                    // the sub-maps' entries during chunked fetches.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Returns an empty list because none of the column mappings here use a custom type
         * converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
