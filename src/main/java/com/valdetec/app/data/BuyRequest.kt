/*
 * Buy request priced in kopecks; it counts as wanted only when quantity is positive.
 */
package com.valdetec.app.data

data class BuyRequest(
    val priceKopecks: Long,
    val negotiable: Boolean,
    val quantity: Int,
) {
    val wanted: Boolean get() = quantity > 0
}
