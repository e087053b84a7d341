/*
 * Holds a date as three integers and renders it as zero-padded year-month-day text.
 */
package com.valdetec.app.ui

data class UiDate(val year: Int, val month: Int, val day: Int) {
    /**
     * Example: year 987, month 3, day 7 gives 0987-03-07.
     */
    val iso: String
        get() = "${year.toString().padStart(4, '0')}-${month.toString().padStart(2, '0')}-${day.toString().padStart(2, '0')}"
}
