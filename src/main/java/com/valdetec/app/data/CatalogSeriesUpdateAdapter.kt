package com.valdetec.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CatalogSeriesUpdateAdapter : EntityDeleteOrUpdateAdapter<CatalogSeries>() {
  protected override fun createQuery(): String =
      "UPDATE `catalog_series` SET `id` = ?,`name` = ?,`nameKey` = ?,`catalogId` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: CatalogSeries) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.nameKey)
    statement.bindText(4, entity.catalogId)
    statement.bindText(5, entity.id)
  }
}
