/*
 * Bundles planned coins under one title, keeping the list order as given.
 */
package com.valdetec.app.data

data class PlannedCoinGroup(
    val title: String,
    val coins: List<PlannedCoin>
)
