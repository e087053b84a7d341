package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CoinVariantInsertAdapter : EntityInsertAdapter<CoinVariant>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `coin_variants` (`coinId`,`mint`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CoinVariant) {
    statement.bindText(1, entity.coinId)
    statement.bindText(2, entity.mint)
  }
}
