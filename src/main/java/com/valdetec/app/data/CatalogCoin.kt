package com.valdetec.app.data

/** One catalog coin with its variants. */
data class CatalogCoin(val coin: Coin, val variants: List<CoinVariant>)
