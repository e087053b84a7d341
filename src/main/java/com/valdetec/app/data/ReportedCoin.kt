/*
 * Holds a coin's id, name and catalog number as plain strings.
 */
package com.valdetec.app.data

data class ReportedCoin(
    val id: String,
    val name: String,
    val catalogNumber: String
)
