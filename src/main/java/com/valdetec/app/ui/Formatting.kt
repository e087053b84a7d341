/*
 * Turns counts, kopeck amounts, ISO dates and coin denominations into display text, and parses
 * typed prices back into kopecks. priceInput and priceToKopecks round-trip non-negative amounts,
 * formatPrice builds on priceInput, and the denomination helpers choose a string resource and the
 * amount to fill it with.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.cent_denomination
import com.valdetec.app.resources.cent_denomination_one
import com.valdetec.app.resources.catalog_denomination_year
import com.valdetec.app.resources.dollar_denomination
import com.valdetec.app.resources.rubles_few
import com.valdetec.app.resources.rubles_many
import com.valdetec.app.resources.rubles_one
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * toLong truncates fractional values, so 2.9 prints as 2.
 */
fun formatCount(count: Number): String = groupDigits(count.toLong().toString())

// Groups the digits in threes from the right, keeping a leading minus sign.
private fun groupDigits(value: String): String =
    value.startsWith('-').let { negative ->
        val sign = if (negative) "-" else ""
        sign + value.removePrefix("-").reversed().chunked(3).joinToString("").reversed()
    }

/**
 * Drops trailing fraction zeros: 12345 gives 123.45, 5 gives 0.05, 1200 gives 12, and -250 gives
 * -2.5.
 */
fun priceInput(kopecks: Long): String {
    val digits = kopecks.toString().removePrefix("-").padStart(3, '0')
    val sign = if (kopecks < 0) "-" else ""
    val fraction = digits.takeLast(2).trimEnd('0')
    return sign + digits.dropLast(2) + if (fraction.isEmpty()) "" else ".$fraction"
}

/**
 * Accepts a comma or a dot and an optional plus: 12,5 gives 1250 and 1.230 gives 123. A minus
 * sign, more than two significant decimals or Long overflow gives null, and blank text gives 0.
 */
fun priceToKopecks(text: String): Long? {
    val value = text.trim().replace(',', '.').removePrefix("+")
    if (!Regex("\\d*(\\.\\d*)?").matches(value)) return null
    val parts = value.split('.', limit = 2)
    val fraction = (parts.getOrNull(1).orEmpty()).trimEnd('0')
    if (fraction.length > 2) return null
    return (parts[0].ifEmpty { "0" } + fraction.padEnd(2, '0')).trimStart('0').ifEmpty { "0" }.toLongOrNull()
}

/**
 * Pads the fraction back to two digits after a comma, so 250 becomes 2,50.
 */
fun formatPrice(kopecks: Long): String {
    val parts = priceInput(kopecks).split('.')
    val fraction = parts.getOrNull(1)?.let { ",${it.padEnd(2, '0')}" } ?: ""
    return groupDigits(parts[0]) + fraction + ""
}

/**
 * Throws unless given a non-empty string of digits; 5 gives 0,05 and 100 gives 1.
 */
fun formatCurrencyKopecks(kopecks: String): String {
    require(kopecks.isNotEmpty() && kopecks.all { it in '0'..'9' })
    val digits = kopecks.padStart(3, '0')
    val fraction = digits.takeLast(2)
    return groupDigits(digits.dropLast(2)) + if (fraction == "00") "" else ",$fraction"
}

/**
 * Reorders yyyy-MM-dd into dd.MM.yyyy and throws on any other shape. It does not check that the
 * month or day exists.
 */
fun formatDate(date: String): String {
    require(Regex("\\d{4}-\\d{2}-\\d{2}").matches(date)) { "Invalid ISO date" }
    return "${date.substring(8, 10)}.${date.substring(5, 7)}.${date.take(4)}"
}

/**
 * The usa-jubilee catalog counts in cents and uses the dollar string from 100 upward. Other
 * catalogs use the ruble plural forms.
 */
fun denominationLabelResource(denomination: Int, catalogId: String? = null): StringResource =
    when {
        catalogId == "usa-jubilee" && denomination == 1 ->
            Res.string.cent_denomination_one
        catalogId == "usa-jubilee" && denomination < 100 ->
            Res.string.cent_denomination
        catalogId == "usa-jubilee" ->
            Res.string.dollar_denomination
        // Teens are checked before the last digit: 12 gives many, 21 gives one, 3 gives few and 25
        // gives many.
        denomination % 100 in 11..14 ->
            Res.string.rubles_many
        denomination % 10 == 1 ->
            Res.string.rubles_one
        denomination % 10 in 2..4 ->
            Res.string.rubles_few
        else ->
            Res.string.rubles_many
    }

/**
 * For usa-jubilee, 250 becomes 2,50, and values below 100 stay as a plain cent count.
 */
fun denominationLabelAmount(denomination: Int, catalogId: String? = null): String =
    when {
        catalogId == "usa-jubilee" && denomination >= 100 -> formatCurrencyKopecks(denomination.toString())
        else -> formatCount(denomination)
    }

@Composable
fun denominationLabel(denomination: Int, catalogId: String? = null): String =
    stringResource(
        denominationLabelResource(denomination, catalogId),
        denominationLabelAmount(denomination, catalogId),
    )

@Composable
fun denominationYearLabel(denomination: Int, year: Int?, catalogId: String? = null): String {
    val nominal = denominationLabel(denomination, catalogId)
    return year?.let { stringResource(Res.string.catalog_denomination_year, nominal, it) } ?: nominal
}
