package com.valdetec.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ReleasePlansDao_Impl(
  __db: RoomDatabase,
) : ReleasePlansDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStoredPlannedCoin: EntityInsertAdapter<StoredPlannedCoin>

  private val __upsertAdapterOfStoredPlannedCoin: EntityUpsertAdapter<StoredPlannedCoin>
  init {
    this.__db = __db
    this.__insertAdapterOfStoredPlannedCoin = object : EntityInsertAdapter<StoredPlannedCoin>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `planned_coins` (`year`,`number`,`seriesId`,`name`,`material`,`denomination`,`mintage`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StoredPlannedCoin) {
        statement.bindLong(1, entity.year.toLong())
        statement.bindLong(2, entity.number.toLong())
        statement.bindText(3, entity.seriesId)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.material)
        statement.bindLong(6, entity.denomination.toLong())
        statement.bindLong(7, entity.mintage.toLong())
      }
    }
    this.__upsertAdapterOfStoredPlannedCoin = EntityUpsertAdapter<StoredPlannedCoin>(object :
        EntityInsertAdapter<StoredPlannedCoin>() {
      protected override fun createQuery(): String = "INSERT INTO `planned_coins` (`year`,`number`,`seriesId`,`name`,`material`,`denomination`,`mintage`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StoredPlannedCoin) {
        statement.bindLong(1, entity.year.toLong())
        statement.bindLong(2, entity.number.toLong())
        statement.bindText(3, entity.seriesId)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.material)
        statement.bindLong(6, entity.denomination.toLong())
        statement.bindLong(7, entity.mintage.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<StoredPlannedCoin>() {
      protected override fun createQuery(): String = "UPDATE `planned_coins` SET `year` = ?,`number` = ?,`seriesId` = ?,`name` = ?,`material` = ?,`denomination` = ?,`mintage` = ? WHERE `year` = ? AND `number` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StoredPlannedCoin) {
        statement.bindLong(1, entity.year.toLong())
        statement.bindLong(2, entity.number.toLong())
        statement.bindText(3, entity.seriesId)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.material)
        statement.bindLong(6, entity.denomination.toLong())
        statement.bindLong(7, entity.mintage.toLong())
        statement.bindLong(8, entity.year.toLong())
        statement.bindLong(9, entity.number.toLong())
      }
    })
  }

  public override suspend fun insert(coin: StoredPlannedCoin): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfStoredPlannedCoin.insert(_connection, coin)
  }

  public override suspend fun storeDownloaded(coins: List<StoredPlannedCoin>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfStoredPlannedCoin.upsert(_connection, coins)
  }

  public override suspend fun loadEntries(): List<PlannedCoinRecord> {
    val _sql: String = "SELECT p.*, s.name AS seriesName, s.catalogId AS catalogId FROM planned_coins p JOIN catalog_series s ON s.id = p.seriesId ORDER BY p.year DESC, p.number DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfMaterial: Int = getColumnIndexOrThrow(_stmt, "material")
        val _columnIndexOfDenomination: Int = getColumnIndexOrThrow(_stmt, "denomination")
        val _columnIndexOfMintage: Int = getColumnIndexOrThrow(_stmt, "mintage")
        val _columnIndexOfSeriesName: Int = getColumnIndexOrThrow(_stmt, "seriesName")
        val _columnIndexOfCatalogId: Int = getColumnIndexOrThrow(_stmt, "catalogId")
        val _result: MutableList<PlannedCoinRecord> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlannedCoinRecord
          val _tmpSeriesName: String
          _tmpSeriesName = _stmt.getText(_columnIndexOfSeriesName)
          val _tmpCatalogId: String
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
          val _tmpCoin: StoredPlannedCoin
          val _tmpYear: Int
          _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpMaterial: String
          _tmpMaterial = _stmt.getText(_columnIndexOfMaterial)
          val _tmpDenomination: Int
          _tmpDenomination = _stmt.getLong(_columnIndexOfDenomination).toInt()
          val _tmpMintage: Int
          _tmpMintage = _stmt.getLong(_columnIndexOfMintage).toInt()
          _tmpCoin = StoredPlannedCoin(_tmpYear,_tmpNumber,_tmpSeriesId,_tmpName,_tmpMaterial,_tmpDenomination,_tmpMintage)
          _item = PlannedCoinRecord(_tmpCoin,_tmpSeriesName,_tmpCatalogId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun transferredNumbers(year: Int): List<Int> {
    val _sql: String = "SELECT planNumber FROM coins WHERE planYear = ? AND planNumber IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, year.toLong())
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun minimumNumber(year: Int): Int? {
    val _sql: String = "SELECT MIN(number) FROM (SELECT number FROM planned_coins WHERE year = ? UNION ALL SELECT planNumber AS number FROM coins WHERE planYear = ? AND planNumber IS NOT NULL)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, year.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, year.toLong())
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removeForSeries(seriesId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM planned_coins WHERE seriesId = ?"
    _connection.prepare(_sql).apply {
      try {
        var _argIndex: Int = 1
        bindText(_argIndex, seriesId)
        step()
      } finally {
        close()
      }
    }
  }

  public override suspend fun removeForCatalogYear(catalogId: String, year: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM planned_coins WHERE year = ? AND seriesId IN (SELECT id FROM catalog_series WHERE catalogId = ?)"
    _connection.prepare(_sql).apply {
      try {
        var _argIndex: Int = 1
        bindLong(_argIndex, year.toLong())
        _argIndex = 2
        bindText(_argIndex, catalogId)
        step()
      } finally {
        close()
      }
    }
  }

  public override suspend fun clearDownloaded(catalogId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM planned_coins WHERE number > 0 AND seriesId IN (SELECT id FROM catalog_series WHERE catalogId = ?)"
    _connection.prepare(_sql).apply {
      try {
        var _argIndex: Int = 1
        bindText(_argIndex, catalogId)
        step()
      } finally {
        close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
