package com.valdetec.app.data

/**
 * The value is kept as a string so the copies-times-price total cannot overflow.
 */
data class CollectionStatistics(
    val totalVariants: Long,
    val ownedVariants: Long,
    val ownedCopies: Long,
    val faceValueMinorUnits: Long,
    /** Exact kopecks, stored as a decimal string. */
    val collectionValueKopecks: String,
    val copiesWithoutPrice: Long,
)
