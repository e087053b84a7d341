/*
 * A named series with a lookup key, tied to a catalog defaulting to "russia-modern".
 */
package com.valdetec.app.data

data class CatalogSeries(
    val id: String,
    val name: String,
    val nameKey: String,
    val catalogId: String = "russia-modern"
)
