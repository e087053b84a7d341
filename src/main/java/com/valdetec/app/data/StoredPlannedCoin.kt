/*
 * Holds one planned coin's year, series, name, material, denomination and mintage.
 */
package com.valdetec.app.data

data class StoredPlannedCoin(
    val year: Int,
    val number: Int,
    val seriesId: String,
    val name: String,
    val material: String,
    val denomination: Int,
    val mintage: Int,
)
