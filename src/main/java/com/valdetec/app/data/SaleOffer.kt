/*
 * Holds an offer's quantity and its price as a whole-number Long.
 */
package com.valdetec.app.data

data class SaleOffer(
    val quantity: Int,
    val priceKopecks: Long
)
