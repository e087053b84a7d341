/*
 * Pairs a restored catalog with the variants and coin ids that were skipped.
 */
package com.valdetec.app.data

data class CollectionRestoreResult(
    val catalog: List<CatalogEntry>,
    val skippedVariants: List<VariantHolding>,
    val skippedCoinIds: Set<String> = emptySet(),
)
