/*
 * Manages coin catalogs: each owner's chosen set, and administrator-only create, rename, reorder
 * and delete. Every changing method runs in one database transaction, so its permission check,
 * validation reads and writes commit or roll back together. A failed require throws
 * IllegalArgumentException and undoes the transaction.
 */
package com.valdetec.app.data

import androidx.room.withTransaction
import java.util.UUID

class CatalogsRepository(
    private val database: CoinsDatabase,
    internal val accounts: UserAccounts,
) {
    internal val dao = database.coins()

    suspend fun selected(ownerId: String): Set<String> {
        // Owners with no stored rows get an empty set, and choices for catalogs that no longer
        // exist are dropped.
        val choices = dao.loadUserCatalogs(ownerId).associate { it.catalogId to it.selected }
        return dao.loadCatalogs().filter { choices[it.id] == true }.map(CoinCatalog::id).toSet()
    }

    suspend fun select(ownerId: String, ids: Set<String>) = database.withTransaction {
        // A guest (empty owner id) keeps its own selection on this device.
        if (ownerId != "") accounts.requireSignedIn(ownerId)
        val catalogs = dao.loadCatalogs()
        // An unknown id aborts the whole selection.
        ids.forEach { require(catalogs.any { catalog -> catalog.id == it }) }
        // One row per existing catalog is written, unselected ones as false.
        dao.storeUserCatalogs(catalogs.map { UserCatalog(ownerId, it.id, it.id in ids) })
    }

    suspend fun save(ownerId: String, id: String?, name: String) = database.withTransaction {
        accounts.requireAdministrator(ownerId)
        val clean = cleanSeriesName(name)
        require(clean.isNotBlank())
        val catalogs = dao.loadCatalogs()
        val editing = catalogs.firstOrNull { it.id == id }
        require(id == null || editing != null)
        // Names must be unique regardless of case, ignoring the catalog being renamed.
        require(catalogs.none { catalog ->
            catalog.id != id && catalog.name.equals(clean, ignoreCase = true)
        })
        // A new catalog is placed last: sortOrders 0, 1, 4 give 5, and no catalogs gives 0.
        dao.storeCatalog(
            editing?.copy(name = clean)
                ?: CoinCatalog(
                    UUID.randomUUID().toString(),
                    clean,
                    sortOrder = (catalogs.maxOfOrNull { it.sortOrder } ?: -1) + 1,
                ),
        )
    }

    suspend fun move(ownerId: String, id: String, index: Int) = database.withTransaction {
        accounts.requireAdministrator(ownerId)
        val catalogs = dao.loadCatalogs().toMutableList()
        val moved = catalogs.firstOrNull { it.id == id }
        require(moved != null && catalogs.remove(moved))
        // The index is clamped after removal, so with three catalogs an index of 9 becomes 2, the
        // end.
        catalogs.add(index.coerceIn(0, catalogs.size), moved)
        // The new position becomes sortOrder; only catalogs whose sortOrder changes are stored.
        catalogs.forEachIndexed { position, catalog ->
            if (catalog.sortOrder != position) dao.storeCatalog(catalog.copy(sortOrder = position))
        }
    }

    suspend fun delete(ownerId: String, id: String) = database.withTransaction {
        accounts.requireAdministrator(ownerId)
        require(dao.loadCatalogs().any { it.id == id })
        // Each coin's holdings, favorites and variants are removed before the coin itself.
        dao.loadCatalog().filter { it.coin.catalogId == id }.forEach {
            dao.removeAllCoinHoldings(it.coin.id)
            dao.removeAllCoinFavorites(it.coin.id)
            dao.removeCoinVariants(it.coin.id)
            dao.removeCatalogCoin(it.coin.id)
        }
        dao.loadSeries().filter { it.catalogId == id }.forEach {
            // Release plans go before their series.
            database.releasePlans().removeForSeries(it.id)
            dao.removeSeries(it.id)
        }
        dao.removeUserCatalogs(id)
        dao.removeCatalog(id)
    }
}
