/*
 * Room database exposing four DAO accessors, whose implementations Room generates for the concrete
 * subclass.
 */
package com.valdetec.app.data

import androidx.room.RoomDatabase

abstract class CoinsDatabase : RoomDatabase() {
    abstract fun coins(): CoinsDao
    abstract fun messages(): MessagesDao
    abstract fun community(): CommunityDao
    abstract fun releasePlans(): ReleasePlansDao
}
