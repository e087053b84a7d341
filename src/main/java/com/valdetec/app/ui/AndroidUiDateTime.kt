/*
 * Converts between epoch milliseconds, UiDate values and display strings with java.time.
 * Display-facing conversions use the device's default zone, while utcMillis and dateFromUtcMillis
 * use UTC so that the two round-trip exactly. The private extensions at the end bridge UiDate and
 * LocalDate for every method.
 */
package com.valdetec.app.ui

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale

internal object AndroidUiDateTime : UiDateTime {
    private val fullTime = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
    private val shortTime = DateTimeFormatter.ofPattern("dd.MM HH:mm")
    /**
     * STRICT rejects impossible days such as 31.02 instead of adjusting them, and it needs uuuu
     * because yyyy would also require an era.
     */
    private val displayDate = DateTimeFormatter.ofPattern("dd.MM.uuuu")
        .withResolverStyle(ResolverStyle.STRICT)

    override val timeZoneId: String
        get() = ZoneId.systemDefault().id

    override fun localDate(timestamp: Long): UiDate =
        Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
            .toUiDate()

    override fun chatDate(date: UiDate): String {
        val current = LocalDate.now(ZoneId.systemDefault())
        // The year is shown only for dates outside the current year, measured in the system zone.
        val pattern = if (date.year == current.year) "d MMMM" else "d MMMM yyyy"
        return date.toLocalDate().format(DateTimeFormatter.ofPattern(pattern, Locale.forLanguageTag("ru-RU")))
    }

    override fun timestamp(timestamp: Long, shortForm: Boolean): String =
        Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .format(if (shortForm) shortTime else fullTime)

    /**
     * Uses hyphens and an underscore instead of colons or spaces, so the result can be used in
     * file names.
     */
    override fun fileTimestamp(includeMilliseconds: Boolean): String =
        LocalDateTime.now().format(
            DateTimeFormatter.ofPattern(
                if (includeMilliseconds) {
                    "yyyy-MM-dd_HH-mm-ss-SSS"
                } else {
                    "yyyy-MM-dd_HH-mm-ss"
                },
            ),
        )

    /**
     * Any parse failure, including an impossible day, yields null instead of an exception.
     */
    override fun parseDisplayDate(value: String): UiDate? =
        runCatching { LocalDate.parse(value, displayDate).toUiDate() }.getOrNull()

    /**
     * Expects ISO yyyy-MM-dd and throws DateTimeParseException on anything else.
     */
    override fun parseIsoDate(value: String): UiDate =
        LocalDate.parse(value).toUiDate()

    /**
     * Gives midnight UTC, so the device zone does not matter; for example, the day after the epoch
     * gives 86,400,000.
     */
    override fun utcMillis(date: UiDate): Long =
        date.toLocalDate()
            .atStartOfDay(ZoneOffset.UTC)
            .toInstant()
            .toEpochMilli()

    override fun dateFromUtcMillis(timestamp: Long): UiDate =
        Instant.ofEpochMilli(timestamp)
            .atZone(ZoneOffset.UTC)
            .toLocalDate()
            .toUiDate()

    private fun LocalDate.toUiDate(): UiDate = UiDate(year, monthValue, dayOfMonth)

    /**
     * LocalDate.of throws DateTimeException if the UiDate holds an out-of-range month or day.
     */
    private fun UiDate.toLocalDate(): LocalDate = LocalDate.of(year, month, day)
}
