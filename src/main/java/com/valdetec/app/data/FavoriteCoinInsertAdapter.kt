package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteCoinInsertAdapter : EntityInsertAdapter<FavoriteCoin>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `favorites` (`ownerId`,`coinId`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: FavoriteCoin) {
    statement.bindText(1, entity.ownerId)
    statement.bindText(2, entity.coinId)
  }
}
