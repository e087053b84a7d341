package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CoinInsertAdapter : EntityInsertAdapter<Coin>() {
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
    val _tmp_1: Int? = _tmpCatalogPhotoReverse?.let { if (it) 1 else 0 }
    if (_tmp_1 == null) {
      statement.bindNull(27)
    } else {
      statement.bindLong(27, _tmp_1.toLong())
    }
  }
}
