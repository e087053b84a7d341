/*
 * Pairs a stored planned coin with its series name and catalog id.
 */
package com.valdetec.app.data

data class PlannedCoinRecord(
    val coin: StoredPlannedCoin,
    val seriesName: String,
    val catalogId: String
)
