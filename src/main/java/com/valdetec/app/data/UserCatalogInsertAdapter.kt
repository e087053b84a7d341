package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserCatalogInsertAdapter : EntityInsertAdapter<UserCatalog>() {
  protected override fun createQuery(): String =
      "INSERT INTO `user_catalogs` (`ownerId`,`catalogId`,`selected`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: UserCatalog) {
    statement.bindText(1, entity.ownerId)
    statement.bindText(2, entity.catalogId)
    val _tmp: Int = if (entity.selected) 1 else 0
    statement.bindLong(3, _tmp.toLong())
  }
}
