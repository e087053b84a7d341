/*
 * Computes collection totals from the catalog in one pass. Variant, copy and face-value sums use
 * `Long`, while the monetary value is kept as an exact decimal string. That string is built with
 * schoolbook `addAmounts` and `multiplyAmounts` over digit strings.
 */
@file:JvmName("CollectionStatisticsKt")

package com.valdetec.app.data

fun calculateStatistics(catalog: List<CatalogEntry>): CollectionStatistics {
    var totalVariants = 0L
    var ownedVariants = 0L
    var ownedCopies = 0L
    var faceValue = 0L
    var value = "0"
    var missing = 0L

    for (entry in catalog) {
        val copies = entry.total.toLong()
        val priceKopecks = entry.coin.priceKopecks
        totalVariants += entry.variants.size
        // A variant counts as owned only when its quantity is positive.
        ownedVariants += entry.variants.count { it.quantity > 0 }
        ownedCopies += copies
        faceValue += entry.coin.denominationMinorUnits * copies
        value = addAmounts(value, multiplyAmounts(copies.toString(), priceKopecks.toString()))
        // Copies of coins with a zero price add nothing to the value and are counted separately.
        if (priceKopecks == 0L) missing += copies
    }

    return CollectionStatistics(
        totalVariants = totalVariants,
        ownedVariants = ownedVariants,
        ownedCopies = ownedCopies,
        faceValueMinorUnits = faceValue,
        collectionValueKopecks = value,
        copiesWithoutPrice = missing,
    )
}

/**
 * Adds two non-negative digit strings from the least significant end. For example, "95" + "7":
 * 5+7=12 writes 2 carry 1, then 9+1=10 writes 0 carry 1, then the final carry gives "102".
 */
private fun addAmounts(left: String, right: String): String {
    val first = left.reversed()
    val second = right.reversed()
    var carry = 0
    val result = StringBuilder()

    for (index in 0 until maxOf(first.length, second.length)) {
        val digit = (first.getOrNull(index)?.digitToInt() ?: 0) +
            (second.getOrNull(index)?.digitToInt() ?: 0) +
            carry
        result.append(digit % 10)
        carry = digit / 10
    }
    if (carry != 0) result.append(carry)

    return result.reverse().toString()
}

private fun multiplyAmounts(left: String, right: String): String {
    // Both inputs must be plain digit strings, so a minus sign fails this check.
    require(left.all(Char::isDigit) && right.all(Char::isDigit))
    val product = IntArray(left.length + right.length)
    val first = left.reversed()
    val second = right.reversed()

    for (leftIndex in first.indices) {
        for (rightIndex in second.indices) {
            // Partial products collect unnormalised in position i+j. For "12" × "34", the cells
            // start as [8, 10, 3, 0].
            product[leftIndex + rightIndex] +=
                first[leftIndex].digitToInt() * second[rightIndex].digitToInt()
        }
    }
    // Carries move upward; the top cell needs no pass because m+n digits always hold the product.
    // For example, [8, 10, 3, 0] becomes [8, 0, 4, 0], and after reversing and trimming gives
    // "408".
    for (index in 0 until product.lastIndex) {
        product[index + 1] += product[index] / 10
        product[index] %= 10
    }

    return product
        .reversed()
        .joinToString(separator = "")
        .trimStart('0')
        .ifEmpty { "0" }
}
