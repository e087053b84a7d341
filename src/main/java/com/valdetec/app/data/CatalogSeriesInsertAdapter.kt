/*
 * Maps CatalogSeries entities to catalog_series INSERT statements: Room takes the SQL from
 * createQuery, then calls bind to fill its placeholders.
 */
package com.valdetec.app.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class CatalogSeriesInsertAdapter : EntityInsertAdapter<CatalogSeries>() {
    protected override fun createQuery(): String =
        "INSERT INTO `catalog_series` (`id`,`name`,`nameKey`,`catalogId`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: CatalogSeries) {
        // Placeholder indexes are 1-based and follow the order of the column list.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.nameKey)
        statement.bindText(4, entity.catalogId)
    }
}
