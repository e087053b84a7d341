package com.valdetec.app.data

import java.io.Serializable

/** Request for creating or editing one catalog record. */
data class CatalogEditRequest(
    val coin: Coin,
    val mints: Set<String>,
    val originalId: String?,
    val fromPlan: Boolean = false,
    val fixedSeriesId: String? = null,
) : Serializable
