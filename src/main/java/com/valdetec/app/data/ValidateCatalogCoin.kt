package com.valdetec.app.data

// Checks that the coin's series exists, that create/edit matches the published state, and that it is not a duplicate.
suspend fun CoinsRepository.validateCatalogCoinInTransaction(coin: Coin, originalId: String?, allowPublishedCreate: Boolean) {
    val seriesName = coin.series?.takeIf(String::isNotBlank)
    val series = seriesName?.let { dao.findSeries(coin.catalogId, seriesNameKey(it)) }
    // A blank, missing or unknown series name fails here.
    checkNotNull(series)
    val existing = dao.loadCatalog().find { it.coin.id == coin.id }
    // Creating requires a new id unless allowPublishedCreate; editing must keep the same id.
    if (originalId == null) require(existing == null || allowPublishedCreate)
    else require(originalId == coin.id && existing != null)
    if (dao.hasDuplicateCatalogCoin(coin.id, coin.catalogNumber, coin.releaseDate)) throw DuplicateCatalogCoinException()
}
