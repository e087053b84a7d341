/*
 * Room migration from schema version 4 to 5 that rescales one catalog's coin denominations.
 */
package com.valdetec.app.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object UsaDenominationMigration : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Multiplies each usa-jubilee denomination by 100 except rows equal to 25; e.g. 1 becomes
        // 100, 25 stays 25.
        db.execSQL(
            "UPDATE coins SET denomination = denomination * 100 " +
                "WHERE catalogId = ? AND denomination <> 25",
            arrayOf("usa-jubilee"),
        )
    }
}
