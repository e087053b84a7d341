/*
 * Schema step 3→4 adds a nullable integer catalogPhotoReverse column to coins.
 */
package com.valdetec.app.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CatalogPhotoSideMigration : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE coins ADD COLUMN catalogPhotoReverse INTEGER")
    }
}
