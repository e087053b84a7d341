package com.valdetec.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CoinCatalogUpdateAdapter : EntityDeleteOrUpdateAdapter<CoinCatalog>() {
  protected override fun createQuery(): String =
      "UPDATE `catalogs` SET `id` = ?,`name` = ?,`country` = ?,`sortOrder` = ?,`selectedByDefault` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: CoinCatalog) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.country)
    statement.bindLong(4, entity.sortOrder.toLong())
    val _tmp: Int = if (entity.selectedByDefault) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    statement.bindText(6, entity.id)
  }
}
