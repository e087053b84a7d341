@file:JvmName("CoinReleasePlanKt")

package com.valdetec.app.data

// Converts a mintage given in thousands (optionally prefixed with "до ") into a coin count.
fun PlannedCoin.mintageCount(): Int? {
    // The prefix is stripped before whitespace is removed, because the prefix contains a space.
    // After that, "до 2 500" reads as 2500.
    val normalized = mintageThousands.trim().removePrefix("до ").filterNot { it.isWhitespace() }
    val match = mintagePattern.matchEntire(normalized) ?: return null
    val thousands = match.groupValues[1].toIntOrNull() ?: return null
    // Trailing zeros are dropped first, so "1,2500" gives 1250 coins. "1,2345" gives null because
    // it is finer than one coin.
    val decimalPart = match.groupValues[2].trimEnd('0').takeIf { it.length <= 3 } ?: return null
    val coins = thousands.toLong() * 1000L + decimalPart.padEnd(3, '0').toInt()
    // Zero, or anything beyond Int.MAX_VALUE, yields null. For example, "1.5" gives 1500.
    return coins.takeIf { it in 1L..Int.MAX_VALUE }?.toInt()
}

/**
 * Either a comma or a period may separate the decimals.
 */
private val mintagePattern = Regex("""([0-9]+)(?:[,.]([0-9]+))?""")
