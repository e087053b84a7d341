/*
 * Creates coins by passing blank drafts to newCatalogCoin and planned ones to plannedCatalogCoin.
 */
package com.valdetec.app.data

object AndroidCoinDraftFactory : CoinDraftFactory {
    override fun create(): Coin = newCatalogCoin()
    override fun fromPlan(year: Int, planned: PlannedCoin, series: String): Coin =
        plannedCatalogCoin(year, planned, series)
}
