package com.valdetec.app.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MessageReplyMigration : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Both columns are nullable with no default, so existing messages and drafts reply to nothing.
        db.execSQL("ALTER TABLE direct_messages ADD COLUMN replyToId TEXT")
        db.execSQL("ALTER TABLE message_drafts ADD COLUMN replyToId TEXT")
    }
}
