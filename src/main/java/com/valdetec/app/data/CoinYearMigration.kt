/*
 * Room migration from schema 2 to 3 that adds a nullable coinYear column to the coins table.
 */
package com.valdetec.app.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CoinYearMigration : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE coins ADD COLUMN coinYear INTEGER")
    }
}
