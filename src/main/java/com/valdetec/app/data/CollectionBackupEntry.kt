/*
 * One decoded backup coin: its identifier, its variants and its favorite flag.
 */
package com.valdetec.app.data

data class CollectionBackupEntry(
    val coinId: String,
    val variants: List<VariantHolding>,
    val favorite: Boolean,
)
