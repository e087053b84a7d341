/*
 * Room entity for one row of the catalogs table, keyed by id, with a default country and sort
 * order.
 */
package com.valdetec.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "catalogs")
data class CoinCatalog(
    @PrimaryKey val id: String,
    val name: String,
    val country: String = "Россия",
    val sortOrder: Int = 0,
    val selectedByDefault: Boolean = false,
)
