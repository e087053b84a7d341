/*
 * Planned coin fields keyed by year and series id, mintage as an integer.
 */
package com.valdetec.app.data

data class PlannedCoinDraft(
    val year: Int,
    val seriesId: String,
    val name: String,
    val denomination: Int,
    val material: String,
    val mintage: Int
)
