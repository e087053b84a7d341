/*
 * Room entity pairing a coin with a mint, with the pair as its key.
 */
package com.valdetec.app.data

import androidx.room.Entity

@Entity(tableName = "coin_variants", primaryKeys = ["coinId", "mint"])
data class CoinVariant(
    val coinId: String,
    val mint: String,
)
