/*
 * Renders a market price filter: a title row with a reset button, two digit-only text fields, and
 * a range slider spanning 0 to maximumRubles. The caller's from/to strings are the source of truth
 * and the composable keeps no state of its own. On each recomposition those strings are parsed
 * into slider fractions. A slider drag is turned back into whole rubles by priceAt and reported
 * through onRangeChange, so the caller must pass updated strings back in for the fields and thumbs
 * to move. Validity is decided by the caller and only shown here, as error styling and a message.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.market_price
import com.valdetec.app.resources.price_from
import com.valdetec.app.resources.price_in_rubles
import com.valdetec.app.resources.price_range_invalid
import com.valdetec.app.resources.price_to
import com.valdetec.app.resources.reset_price_range
import kotlin.math.floor
import org.jetbrains.compose.resources.stringResource

// Whole rubles, rounding any leftover kopecks up.
internal fun priceRangeRublesCeiling(kopecks: Long): Long =
    kopecks / 100 + if (kopecks % 100 == 0L) 0L else 1L

// Saturates at Long.MAX_VALUE instead of overflowing.
internal fun priceRangeKopecks(rubles: Long): Long =
    rubles.takeIf { it <= Long.MAX_VALUE / 100 }?.times(100) ?: Long.MAX_VALUE

/**
 * Text that is blank or too large for a Long parses to null; a missing lower bound then counts as
 * 0 and a missing upper bound as maximumRubles.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MarketPriceRangeFilter(
    from: String,
    to: String,
    maximumRubles: Long,
    valid: Boolean,
    onFromChange: (String) -> Unit,
    onToChange: (String) -> Unit,
    onRangeChange: (Long, Long) -> Unit,
    onReset: () -> Unit,
) {
    val minimum = from.toLongOrNull()
    val maximum = to.toLongOrNull()
    // A zero maximum would make the division yield NaN or infinity, so it is pinned to the start.
    // Example: from "250" with maximumRubles 1000 gives 0.25.
    val lowerFraction = if (maximumRubles == 0L) {
        0f
    } else {
        ((minimum ?: 0L).toDouble() / maximumRubles).toFloat().coerceIn(0f, 1f)
    }
    // Coercing up to lowerFraction keeps the slider range from inverting. Example: from 800, to
    // 300, maximum 1000 gives 0.8..0.8, not 0.8..0.3.
    val upperFraction = if (maximumRubles == 0L) {
        1f
    } else {
        ((maximum ?: maximumRubles).toDouble() / maximumRubles).toFloat().coerceIn(lowerFraction, 1f)
    }
    // With no positive maximum there is nothing to slide over, so the thumbs and track use their
    // dimmed colours.
    val sliderEnabled = maximumRubles > 0
    val inputShape = MaterialTheme.shapes.medium
    val maximumValueText = stringResource(Res.string.price_in_rubles, formatCount(maximumRubles))

    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                stringResource(Res.string.market_price),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            // Lowers the minimum touch-target size so the button is not enlarged past the 32dp
            // height set on it.
            CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 32.dp) {
                AppTextButton(
                    onClick = onReset,
                    modifier = Modifier.height(32.dp),
                    contentPadding = PaddingValues(horizontal = 8.dp),
                ) {
                    Text(stringResource(Res.string.reset_price_range))
                }
            }
        }
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // One lambda builds both fields: true yields the "from" field and false yields the
            // "to" field.
            listOf(true, false).forEach { isMinimum ->
                AppOutlinedTextField(
                    value = if (isMinimum) from else to,
                    onValueChange = remember(isMinimum, onFromChange, onToChange) {
                        { value: String ->
                            // Only plain digits are accepted.
                            if (value.all { it in '0'..'9' }) {
                                // Rejected text is not forwarded, so the field keeps showing the
                                // caller's previous value.
                                if (isMinimum) onFromChange(value) else onToChange(value)
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text(stringResource(if (isMinimum) Res.string.price_from else Res.string.price_to)) },
                    isError = !valid,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = inputShape,
                )
            }
        }
        // The slider works on fractions in 0..1. Every change reports both ends as rounded rubles,
        // even when only one thumb moved.
        RangeSlider(
            value = lowerFraction..upperFraction,
            onValueChange = remember(onRangeChange, maximumRubles) {
                { range: ClosedFloatingPointRange<Float> ->
                    onRangeChange(
                        priceAt(maximumRubles, range.start),
                        priceAt(maximumRubles, range.endInclusive),
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = sliderEnabled,
            valueRange = 0f..1f,
            startThumb = { PriceRangeThumb(sliderEnabled) },
            endThumb = { PriceRangeThumb(sliderEnabled) },
            track = { state -> PriceRangeTrack(sliderEnabled, state.activeRangeStart, state.activeRangeEnd) },
        )
        // Scale labels under the slider show the zero end and the maximum.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = formatPrice(0L),
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = maximumValueText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The message appears only when the caller reports the range invalid, and it quotes
        // maximumRubles.
        if (!valid) {
            Text(
                stringResource(Res.string.price_range_invalid, formatCount(maximumRubles)),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

// Maps a slider fraction to a rounded ruble amount within 0..maximumRubles.
private fun priceAt(maximumRubles: Long, fraction: Float): Long =
    when {
        // Exact results at both ends mean a thumb dragged fully out yields exactly 0 or
        // maximumRubles. For fractions in between, the value is rounded half up: maximum 1000 at
        // fraction 0.3337 gives floor(333.7 + 0.5) = 334.
        fraction <= 0f -> 0
        fraction >= 1f -> maximumRubles
        else -> floor(maximumRubles * fraction.toDouble() + 0.5).toLong().coerceIn(0, maximumRubles)
    }

/**
 * Draws an 18dp filled circle as the thumb, in the primary colour, or onSurface at 38% alpha when
 * disabled.
 */
@Composable
private fun PriceRangeThumb(enabled: Boolean) {
    val colors = MaterialTheme.colorScheme
    Box(
        Modifier.size(18.dp).background(
            if (enabled) colors.primary else colors.onSurface.copy(alpha = 0.38f),
            CircleShape,
        ),
    )
}

@Composable
private fun PriceRangeTrack(enabled: Boolean, startFraction: Float, endFraction: Float) {
    val colors = MaterialTheme.colorScheme
    val inactiveColor = if (enabled) colors.outlineVariant else colors.onSurface.copy(alpha = 0.12f)
    val activeColor = if (enabled) colors.primary else colors.onSurface.copy(alpha = 0.38f)
    // Draws a 3dp line whose stroke width equals its height: first the full inactive track, then
    // the active segment between the two thumb fractions on top of it.
    Canvas(Modifier.fillMaxWidth().height(3.dp)) {
        val centerY = size.height / 2f
        // Mirrors the fraction for right-to-left layouts.
        fun fractionX(fraction: Float): Float =
            size.width * if (layoutDirection == LayoutDirection.Rtl) 1f - fraction else fraction

        drawLine(
            color = inactiveColor,
            start = Offset(0f, centerY),
            end = Offset(size.width, centerY),
            strokeWidth = size.height,
            cap = StrokeCap.Round,
        )
        // Round caps extend each end by half the stroke width, so the active segment slightly
        // overlaps the thumbs' centres.
        drawLine(
            color = activeColor,
            start = Offset(fractionX(startFraction), centerY),
            end = Offset(fractionX(endFraction), centerY),
            strokeWidth = size.height,
            cap = StrokeCap.Round,
        )
    }
}
