package com.valdetec.app.data

const val GUEST_COLLECTION_OWNER = ""

val VariantHolding.hasOffer: Boolean
    get() = tradeQuantity > 0 || saleQuantity > 0 || wantsToBuy

/**
 * Summed as Long so large quantities cannot overflow Int.
 */
val CatalogEntry.total: Long
    get() = variants.sumOf { it.quantity.toLong() }

// Without an explicit setting, every catalog except "usa-jubilee" shows the reverse side.
val Coin.catalogThumbnailReverse: Boolean
    get() = catalogPhotoReverse ?: (catalogId != "usa-jubilee")

/**
 * Parses the first four characters; a shorter or non-numeric prefix throws NumberFormatException.
 */
val Coin.releaseYear: Int
    get() = releaseDate.take(4).toInt()
