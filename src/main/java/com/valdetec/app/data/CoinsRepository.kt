/*
 * Repository that reads the coin catalog joined with one owner's holdings and applies changes to
 * series, catalog coins, favorites, quantities, sale offers, buy requests and trade quantities.
 * Most changes run inside database.withTransaction and end with readCatalog, so the caller gets
 * the refreshed catalog from the same transaction. UserAccounts checks come before writes:
 * administrator for series, coin and reset edits, signed-in for restore and transfer, and either a
 * verified owner or an administrator of that owner for offers. Rows stored under the empty owner
 * id are copied to a real owner by transferGuestData and then wiped.
 */
package com.valdetec.app.data

import androidx.room.withTransaction
import java.time.LocalDate

class CoinsRepository(
    private val database: CoinsDatabase,
    private val accounts: UserAccounts,
) {
    internal val dao = database.coins()

    /**
     * Reads inside a transaction so the quantities and catalog queries in readCatalog see the same
     * state.
     */
    suspend fun load(ownerId: String): List<CatalogEntry> = database.withTransaction { readCatalog(ownerId) }

    suspend fun loadFavoriteCoinIds(ownerId: String): Set<String> {
        // Converting to a Set collapses any duplicate ids the DAO returns.
        return dao.loadFavoriteCoinIds(ownerId).toSet()
    }

    // ── Каталоги ─────────────────────────────────────────────────────────────

    suspend fun loadSeries(): List<CatalogSeries> = dao.loadSeries().sortedBy { it.name }

    suspend fun saveSeries(ownerId: String, catalogId: String, id: String?, name: String) {
        accounts.requireAdministrator(ownerId)
        // A name that is blank after cleaning throws IllegalArgumentException before any
        // transaction opens.
        val cleanName = cleanSeriesName(name).also { require(it.isNotBlank()) }
        database.withTransaction {
            saveSeriesInTransaction(id, catalogId, cleanName)
        }
    }

    suspend fun deleteSeries(ownerId: String, id: String) {
        accounts.requireAdministrator(ownerId)
        database.withTransaction {
            // An unknown id throws IllegalStateException, which rolls back the transaction; coins
            // are then matched by catalog id and exact series name.
            val series = checkNotNull(dao.loadSeries().firstOrNull { it.id == id })
            val coinIds = dao.loadCatalog()
                .filter { it.coin.catalogId == series.catalogId && it.coin.series == series.name }
                .map { it.coin.id }
            // Holdings, favorites and variants are removed before the coin row itself, the same
            // order deleteCatalogCoin uses.
            coinIds.forEach { coinId ->
                dao.removeAllCoinHoldings(coinId)
                dao.removeAllCoinFavorites(coinId)
                dao.removeCoinVariants(coinId)
                dao.removeCatalogCoin(coinId)
            }
            // Планы выпуска этой серии удаляются вместе с ней.
            database.releasePlans().removeForSeries(id)
            dao.removeSeries(id)
        }
    }

    // ── Избранное ────────────────────────────────────────────────────────────

    suspend fun setFavorite(ownerId: String, coinId: String, favorite: Boolean) {
        // No account check and no transaction here: the favorite row is written or removed
        // directly.
        if (favorite) dao.addFavorite(FavoriteCoin(ownerId, coinId))
        else dao.removeFavorite(ownerId, coinId)
    }

    suspend fun resetQuantities(ownerId: String): List<CatalogEntry> {
        accounts.requireAdministrator(ownerId)
        return database.withTransaction {
            // Quantities are reset first, then rows left empty are deleted, and the catalog is
            // read back, all in one transaction.
            dao.resetOwnedQuantities(ownerId)
            dao.removeEmptyHoldings(ownerId)
            readCatalog(ownerId)
        }
    }

    suspend fun clearGuestCollection() {
        dao.clearCollection("")
    }

    suspend fun hasGuestData(): Boolean {
        // True if any one of three kinds of data exists under the empty owner id: quantities,
        // favorites or a selected catalog.
        return dao.loadQuantities("").isNotEmpty() ||
                dao.loadFavoriteCoinIds("").isNotEmpty() ||
                dao.loadUserCatalogs("").any { it.selected }
    }

    suspend fun transferGuestData(ownerId: String): List<CatalogEntry> = database.withTransaction {
        accounts.requireSignedIn(ownerId)
        // Rejects copying the empty owner's data onto itself.
        require(ownerId != "")
        val quantities = dao.loadQuantities("")
        val favorites = dao.loadFavoriteCoinIds("")
        val guestCatalog = dao.loadUserCatalogs("")
        val selectedCatalogIds = guestCatalog.filter(UserCatalog::selected).map(UserCatalog::catalogId).toSet()
        // With nothing to move, the target owner's rows are left untouched and only the catalog is
        // returned.
        if (quantities.isEmpty() && favorites.isEmpty() && selectedCatalogIds.isEmpty()) return@withTransaction readCatalog(ownerId)
        val allCatalogs = dao.loadCatalogs()
        // The target's collection and favorites are replaced, not merged with the copied rows.
        dao.clearCollection(ownerId)
        dao.clearFavorites(ownerId)
        dao.insertQuantities(quantities.map { it.copy(ownerId = ownerId) })
        favorites.forEach { dao.addFavorite(FavoriteCoin(ownerId, it)) }
        // One row is written for every catalog; for example, with catalogs A and B and only A
        // selected before, the owner gets A selected and B unselected.
        dao.storeUserCatalogs(
            allCatalogs.map { catalog ->
                UserCatalog(
                    ownerId = ownerId,
                    catalogId = catalog.id,
                    selected = catalog.id in selectedCatalogIds,
                )
            },
        )
        // After copying, the source rows are cleared and every catalog is stored as unselected for
        // the empty owner id.
        dao.clearCollection("")
        dao.clearFavorites("")
        dao.storeUserCatalogs(
            allCatalogs.map { UserCatalog("", it.id, selected = false) },
        )
        readCatalog(ownerId)
    }

    suspend fun restoreCollection(
        ownerId: String,
        entries: List<CollectionBackupEntry>,
    ): CollectionRestoreResult = database.withTransaction {
        accounts.requireSignedIn(ownerId)
        // Only variants with a positive quantity or an offer take part in the restore.
        val restored = entries.flatMap(CollectionBackupEntry::variants)
            .filter { it.quantity > 0 || it.hasOffer }
        val existing = dao.loadCatalog()
        val coinIds = existing.map { it.coin.id }.toSet()
        val favorites = entries
            .filter { it.favorite && it.coinId in coinIds }
            .map { it.coinId }
        val existingVariants = existing.flatMap { it.variants }.map { it.coinId to it.mint }.toSet()
        // The first list holds variants whose coin and mint exist in the catalog; the second holds
        // the rest.
        val restoredVariants = restored.partition { it.coinId to it.mint in existingVariants }
        val skippedCoinIds = entries.map { it.coinId }.filterNot { it in coinIds }.toSet()
        // Unmatched variants of unknown coins are already reported through skippedCoinIds, so only
        // those whose coin exists but mint does not stay here; e.g. a backup with mints M and S
        // for a coin that has only M reports S.
        val skippedVariants = restoredVariants.second.filterNot { it.coinId in skippedCoinIds }
        // Existing data is replaced only if something matched or the backup is empty; an empty
        // backup clears the collection and favorites, while a backup with no matches leaves
        // everything unchanged.
        if (restoredVariants.first.isNotEmpty() || favorites.isNotEmpty() || entries.isEmpty()) {
            dao.clearCollection(ownerId)
            dao.clearFavorites(ownerId)
            favorites.forEach { dao.addFavorite(FavoriteCoin(ownerId, it)) }
            dao.insertQuantities(
                restoredVariants.first
                    .filter { it.quantity > 0 || it.buyQuantity > 0 }
                    .map {
                        CollectionEntry(
                            ownerId, it.coinId, it.mint, it.quantity, it.tradeQuantity,
                            it.saleQuantity, it.salePriceKopecks, it.buyPriceKopecks,
                            it.buyPriceNegotiable, it.buyQuantity,
                        )
                    },
            )
        }
        CollectionRestoreResult(
            catalog = readCatalog(ownerId),
            skippedVariants = skippedVariants,
            skippedCoinIds = skippedCoinIds,
        )
    }

    // ── Каталог монет ────────────────────────────────────────────────────────

    suspend fun validateCatalogCoin(
        ownerId: String,
        originalId: String?,
        coin: Coin,
        mints: Set<String>,
        allowPublishedCreate: Boolean = false
    ) {
        accounts.requireAdministrator(ownerId)
        // Failed checks throw IllegalArgumentException before the transactional check runs.
        require(coin.name.isNotBlank() && coin.catalogNumber.isNotBlank())
        require(
            coin.denomination in catalogDenominations(coin.catalogId) &&
                    isValidCatalogMintage(coin.catalogId, coin.mintage) &&
                    coin.priceKopecks >= 0
        )
        // Null photos count as length 0 against the same limit as the reverse photo.
        require((coin.obversePhoto?.length ?: 0) <= 524_288)
        require((coin.reversePhoto?.length ?: 0) <= 524_288)
        // Only the "usa-jubilee" catalog may leave the release date empty; otherwise
        // LocalDate.parse throws on an empty or malformed date.
        if (coin.catalogId != "usa-jubilee" || coin.releaseDate.isNotEmpty()) {
            require(LocalDate.parse(coin.releaseDate).year in 1..9999)
        }
        coin.coinYear?.let { require(it in 1000..9999) }
        // At least one mint is required, and each must belong to the coin's catalog.
        require(mints.isNotEmpty() && mints.all { it in catalogMints(coin.catalogId) })
        database.withTransaction { validateCatalogCoinInTransaction(coin, originalId, allowPublishedCreate) }
    }

    suspend fun saveCatalogCoin(
        ownerId: String,
        originalId: String?,
        coin: Coin,
        mints: Set<String>
    ): List<CatalogEntry> = database.withTransaction {
        validateCatalogCoin(ownerId, originalId, coin, mints)
        // The series is looked up by its normalized name key, and the coin is stored with the
        // series' own name.
        val series = checkNotNull(dao.findSeries(coin.catalogId, seriesNameKey(checkNotNull(coin.series))))
        val previous = dao.loadCatalog().firstOrNull { it.coin.id == coin.id }
        dao.storeCatalogCoin(coin.copy(series = series.name))
        dao.insertMissingVariants(mints.map { CoinVariant(coin.id, it) })
        // Mints dropped from the set lose their holdings first, then the variant row; e.g. earlier
        // mints M and S with new set {M} remove S.
        previous?.variants.orEmpty().filter { it.mint !in mints }.forEach {
            dao.removeVariantHoldings(coin.id, it.mint)
            dao.removeCatalogVariant(coin.id, it.mint)
        }
        database.releasePlans().removeCompletedPlans()
        readCatalog(ownerId)
    }

    suspend fun deleteCatalogCoin(ownerId: String, coinId: String): List<CatalogEntry> {
        accounts.requireAdministrator(ownerId)
        return database.withTransaction {
            // Dependent rows go before the coin row, and the refreshed catalog is returned from
            // the same transaction.
            dao.removeAllCoinHoldings(coinId)
            dao.removeAllCoinFavorites(coinId)
            dao.removeCoinVariants(coinId)
            dao.removeCatalogCoin(coinId)
            readCatalog(ownerId)
        }
    }

    // ── Количества ───────────────────────────────────────────────────────────

    /**
     * Сохраняет количества монеты по монетным дворам в одной транзакции.
     */
    suspend fun saveQuantities(
        ownerId: String,
        coinId: String,
        quantities: Map<String, Int>,
        administratorId: String? = null,
    ): List<CatalogEntry> = database.withTransaction {
        // Access checks and writing are left to the helper, which runs inside this transaction.
        saveQuantitiesInTransaction(administratorId, ownerId, coinId, quantities)
    }

    suspend fun saveSaleOffers(
        ownerId: String,
        coinId: String,
        offers: Map<String, SaleOffer>,
        administratorId: String? = null,
    ): List<CatalogEntry> = database.withTransaction {
        requireOfferAccess(ownerId, administratorId)
        val current = dao.loadCoinQuantities(ownerId, coinId).associateBy { it.mint }
        // Every mint in offers must already have a quantity row; otherwise checkNotNull throws and
        // the whole change is rolled back.
        offers.forEach { (mint, offer) ->
            dao.storeQuantity(checkNotNull(current[mint]).withSaleOffer(offer))
        }
        readCatalog(ownerId)
    }

    suspend fun saveBuyRequests(
        ownerId: String,
        coinId: String,
        requests: Map<String, BuyRequest>,
        administratorId: String? = null,
    ): List<CatalogEntry> = database.withTransaction {
        requireOfferAccess(ownerId, administratorId)
        val current = dao.loadCoinQuantities(ownerId, coinId).associateBy { it.mint }
        requests.forEach { (mint, request) ->
            val entry = current[mint] ?: CollectionEntry(ownerId, coinId, mint, 0)
            val updated = entry.withBuyRequest(request)
            // A row with neither holdings nor a buy quantity is deleted rather than stored empty.
            if (updated.buyQuantity == 0 && updated.quantity == 0) {
                dao.removeQuantity(ownerId, coinId, mint)
            } else {
                dao.storeQuantity(updated)
            }
        }
        readCatalog(ownerId)
    }

    suspend fun saveTradeQuantities(
        ownerId: String,
        coinId: String,
        quantities: Map<String, Int>,
        administratorId: String? = null,
    ): List<CatalogEntry> = database.withTransaction {
        requireOfferAccess(ownerId, administratorId)
        val current = dao.loadCoinQuantities(ownerId, coinId).associateBy { it.mint }
        quantities.forEach { (mint, tradeQuantity) ->
            val entry = checkNotNull(current[mint])
            // Trade quantities can be set only on an existing row with a positive quantity.
            require(entry.quantity > 0)
            dao.storeQuantity(entry.withTradeQuantity(tradeQuantity))
        }
        readCatalog(ownerId)
    }

    internal suspend fun requireOfferAccess(ownerId: String, administratorId: String?) {
        // Without an administrator the owner must be verified; with one, the owner must be among
        // that administrator's users.
        if (administratorId == null) {
            accounts.requireVerified(ownerId)
        } else {
            accounts.requireAdministrator(administratorId)
            require(accounts.administratorUsers(administratorId).any { it.id == ownerId })
        }
    }

    // ── Вспомогательные функции ──────────────────────────────────────────────

    internal suspend fun readCatalog(ownerId: String): List<CatalogEntry> {
        // Holdings are keyed by coin id and mint, so a variant without a row passes null to
        // toHolding.
        val quantities =
            dao.loadQuantities(ownerId).associateBy { it.coinId to it.mint }
        return dao.loadCatalog().map { stored ->
            CatalogEntry(
                coin = stored.coin,
                variants = stored.variants.map { variant ->
                    variant.toHolding(quantities[variant.coinId to variant.mint])
                },
            )
        }
    }
}
