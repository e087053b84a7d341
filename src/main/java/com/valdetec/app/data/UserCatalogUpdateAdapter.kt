/*
 * Builds Room UPDATE statements for user_catalogs rows, matched by their ownerId and catalogId
 * pair; bind fills the SET values first, then the WHERE keys.
 */
package com.valdetec.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class UserCatalogUpdateAdapter : EntityDeleteOrUpdateAdapter<UserCatalog>() {
    protected override fun createQuery(): String =
        "UPDATE `user_catalogs` SET `ownerId` = ?,`catalogId` = ?,`selected` = ? WHERE `ownerId` = ? AND `catalogId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: UserCatalog) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.catalogId)
        // SQLite has no boolean type, so selected is stored as 1 or 0.
        val _tmp: Int = if (entity.selected) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindText(4, entity.ownerId)
        statement.bindText(5, entity.catalogId)
    }
}
