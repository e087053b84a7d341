package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CoinCatalogInsertAdapter : EntityInsertAdapter<CoinCatalog>() {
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
}
