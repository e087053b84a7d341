/*
 * Declares conversions between UiDate, epoch-millisecond longs and display strings, which an
 * implementation must supply.
 */
package com.valdetec.app.ui

interface UiDateTime {
    val timeZoneId: String

    fun parseIsoDate(value: String): UiDate?

    fun dateFromUtcMillis(timestamp: Long): UiDate

    fun utcMillis(date: UiDate): Long

    /**
     * Nullable result lets callers detect text that yields no date.
     */
    fun parseDisplayDate(value: String): UiDate?

    fun localDate(timestamp: Long): UiDate

    /**
     * Seconds defaults to false.
     */
    fun timestamp(timestamp: Long, seconds: Boolean = false): String

    fun chatDate(date: UiDate): String

    /**
     * Takes no time argument, so the implementation chooses which moment to format.
     */
    fun fileTimestamp(milliseconds: Boolean = false): String
}
