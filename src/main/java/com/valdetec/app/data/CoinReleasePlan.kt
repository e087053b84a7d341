/*
 * Holds one year's planned coin groups, their source and the owning catalog id.
 */
package com.valdetec.app.data

data class CoinReleasePlan(
    val year: Int,
    val updated: String,
    val sourceUrl: String,
    val groups: List<PlannedCoinGroup>,
    val catalogId: String = "russia-modern",
)
