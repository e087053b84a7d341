/*
 * One planned coin entry, its mintage in thousands held as text.
 */
package com.valdetec.app.data

data class PlannedCoin(
    val number: Int,
    val name: String,
    val material: String,
    val denomination: Int,
    val mintageThousands: String
)
