/*
 * Builds Coin drafts, either blank or from a planned coin's year and series.
 */
package com.valdetec.app.data

interface CoinDraftFactory {
    fun create(): Coin

    fun fromPlan(year: Int, planned: PlannedCoin, series: String): Coin
}
