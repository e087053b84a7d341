package com.valdetec.app.data

/** A catalog coin paired with the user's holdings across its variants. */
data class CatalogEntry(val coin: Coin, val variants: List<VariantHolding>)
