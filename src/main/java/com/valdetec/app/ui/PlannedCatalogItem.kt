/*
 * Pairs a planned coin with its year, series and optional photo.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.Coin
import com.valdetec.app.data.PlannedCoin

internal data class PlannedCatalogItem(
    val year: Int,
    val series: String,
    val coin: PlannedCoin,
    val photo: Coin?
) {
    /**
     * Joins year and coin number, so year 2020 with coin number 5 gives "2020:5".
     */
    val key: String get() = "$year:${coin.number}"
}
