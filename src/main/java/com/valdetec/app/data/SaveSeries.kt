package com.valdetec.app.data

import java.util.UUID

// Creates or renames a series; a rename is propagated to the coins that use the old name.
suspend fun CoinsRepository.saveSeriesInTransaction(id: String?, catalogId: String, cleaned: String) {
    val original = id?.let { seriesId -> dao.loadSeries().find { it.id == seriesId } }
    require(dao.loadCatalogs().any { it.id == catalogId })
    // An unknown id or a different catalog fails, so series never move between catalogs.
    require(id == null || original?.catalogId == catalogId)
    val duplicate = dao.findSeries(catalogId, seriesNameKey(cleaned))
    // A series may match its own key, so resaving the same name passes.
    if (duplicate != null && duplicate.id != id) throw DuplicateSeriesException()
    val seriesId = id ?: UUID.randomUUID().toString()
    dao.storeSeries(CatalogSeries(seriesId, cleaned, seriesNameKey(cleaned), catalogId))
    if (original != null && original.name != cleaned) {
        dao.renameCoinSeries(catalogId, original.name, cleaned)
    }
}
