/*
 * Manages server coin catalogs: it caches the catalog directory on disk, downloads a catalog
 * package and its images, and installs its coins, series, variants and release plans into the Room
 * database. Only after that transaction succeeds is the package committed to the image cache. The
 * `lock` mutex serializes refresh, download and remove, and `pauseUpdates` serializes changes to
 * the paused set in SharedPreferences. Preferences also keep a "files:" set of image filenames and
 * "progress:" JSON for each catalog, so removal knows which images a catalog owns and an
 * interrupted transfer can report its progress. The "usa-jubilee" catalog is listed and downloaded
 * only for a signed-in, unblocked administrator.
 */
package com.valdetec.app.data

import android.content.Context
import android.content.SharedPreferences
import android.util.AtomicFile
import android.util.Log
import androidx.room.withTransaction
import java.io.File
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class AndroidCatalogDownloads(
    context: Context,
    private val database: CoinsDatabase,
    baseUrl: String,
    private val accounts: ServerUserAccounts,
    private val onInstalled: suspend () -> Unit = {},
) : CatalogDownloads {
    private val transport = AndroidCatalogHttp(baseUrl)
    private val api = CatalogApi(transport)

    private val cache = CatalogImageCache.get(context)
    // Written by refresh and read by available; AtomicFile replaces the whole file, so a reader
    // never sees a half-written directory.
    private val directoryFile = AtomicFile(File(cache.root, "directory.json"))
    // Held by refresh, download and remove, so they never interleave on cache files, the "files:"
    // sets or the database.
    private val lock = Mutex()

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("catalog_downloads", Context.MODE_PRIVATE)
    // Mutex is not reentrant, so code that already holds this must not call pauseAutomatic.
    private val pauseUpdates = Mutex()

    override suspend fun installed(): Set<String> = cache.installedIds()

    @Throws(JSONException::class)
    override suspend fun installedRevisions(): Map<String, String> =
        cache.installedRevisions()

    // Rebuilds resumable progress from stored JSON. A missing, malformed or out-of-range entry
    // gives null; for example completed 20 with total 16 fails the range check.
    override suspend fun savedProgress(id: String): CatalogDownloadProgress? =
        withContext(Dispatchers.IO) {
            val raw = preferences.getString("progress:$id", null) ?: return@withContext null
            try {
                val json = JSONObject(raw)
                val total = json.getInt("total")
                val completed = json.getInt("completed")
                if (total <= 0 || completed < 0 || completed > total) null
                else CatalogDownloadProgress(id, completed, total, CatalogDownloadStage.Images)
            } catch (_: JSONException) {
                null
            }
        }

    // The set returned by getStringSet must not be modified, so it is copied before use.
    override suspend fun pausedAutomatic(): Set<String> =
        preferences.getStringSet("paused", emptySet()).orEmpty().toSet()

    override suspend fun pauseAutomatic(id: String, paused: Boolean) {
        pauseUpdates.withLock {
            withContext(Dispatchers.IO) {
                val value =
                    pausedAutomatic()
                        .toMutableSet()
                        .apply { if (paused) add(id) else remove(id) }
                // commit() writes synchronously and returns false on failure, and check turns that
                // into an IllegalStateException.
                check(preferences.edit().putStringSet("paused", value).commit())
            }
        }
    }

    override suspend fun available(): List<ServerCatalog> =
        withContext(Dispatchers.IO) {
            // With no signed-in user the chain yields null, and null == true is false, so the user
            // counts as an ordinary user.
            val administrator = accounts.signedInUser()?.let {
                it.role == UserRole.Administrator && !it.isBlocked
            } == true
            try {
                val bytes = directoryFile.openRead().use(InputStream::readBytes)
                api.readDirectory(bytes).filter { administrator || it.catalog.id != "usa-jubilee" }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                emptyList()
            }
        }

    override suspend fun refresh(): List<ServerCatalog> =
        lock.withLock {
            // The directory is parsed before it is written, so a document that readDirectory
            // rejects by throwing never replaces the cached file.
            val document = accounts.catalogDirectory()
            val catalogs = api.readDirectory(document)
            withContext(Dispatchers.IO) {
                directoryFile.writeAtomically(document.toString().encodeToByteArray())
            }
            catalogs
        }

    override suspend fun download(id: String, progress: (CatalogDownloadProgress) -> Unit) =
        lock.withLock {
            // For the restricted catalog, a missing, non-administrator or blocked user makes
            // error() throw before anything is fetched.
            val administrator =
                if (id == "usa-jubilee") {
                    accounts.signedInUser()?.takeIf {
                        it.role == UserRole.Administrator && !it.isBlocked
                    } ?: error("Required value was null.")
                } else null
            val source =
                administrator?.let { profile ->
                    // Restricted catalogs are fetched with the administrator's account.
                    object : CatalogHttpTransport {
                        override suspend fun get(path: String): ByteArray =
                            accounts.downloadCatalogFile(profile.id, path)
                    }
                } ?: transport
            val package_ = CatalogApi(source).download(id)
            // distinct keeps an image shared by several coins or sides from being downloaded or
            // counted twice.
            val images = package_.coins.flatMap { it.images.values }.distinct()
            withContext(Dispatchers.IO) {
                // The filenames are recorded before any download, so if the transfer fails midway,
                // remove() still knows which files belong to this catalog.
                val value = preferences.getStringSet("files:$id", emptySet()).orEmpty() +
                    cache.imageFiles(id) +
                    images.map { it.substringAfterLast('/') }
                check(preferences.edit().putStringSet("files:$id", value).commit())
            }
            downloadImages(id, images, source, progress)
            // Checked after the last image, so a cancelled download never reaches the database.
            currentCoroutineContext().ensureActive()
            // For the restricted catalog the administrator is checked again after the long
            // transfer, before anything is installed.
            administrator?.let { accounts.requireAdministrator(it.id) }
            progress(CatalogDownloadProgress(id, images.size, images.size, CatalogDownloadStage.Installing))
            // One transaction, so any throw below (including the require checks) rolls back the
            // whole install.
            database.withTransaction {
                val coins = database.coins()
                coins.storeCatalog(package_.catalog.catalog)
                // Snapshot taken before coins are rewritten, so it still holds the old variants
                // used for pruning further down.
                val existing = coins.loadCatalog().associateBy { it.coin.id }
                // A removed coin with a destination moves to that catalog, along with its existing
                // row if there is one. Otherwise its holdings, favorites and variants are deleted
                // before the coin itself.
                package_.removedCoins.forEach { removed ->
                    val destination = removed.destination
                    if (destination != null) {
                        coins.storeCatalog(destination)
                        existing[removed.id]?.let {
                            coins.storeCatalogCoin(it.coin.copy(catalogId = destination.id))
                        }
                    } else {
                        coins.removeAllCoinHoldings(removed.id)
                        coins.removeAllCoinFavorites(removed.id)
                        coins.removeCoinVariants(removed.id)
                        coins.removeCatalogCoin(removed.id)
                    }
                }
                // Series are matched on (catalogId, nameKey) and keep their stored id, so rows
                // that point to an existing series stay valid.
                val existingSeries = coins.loadSeries().associateBy { it.catalogId to it.nameKey }
                package_.series.forEach {
                    val existing = existingSeries[it.catalogId to it.nameKey]
                    coins.storeSeries(existing?.let { series -> it.copy(id = series.id) } ?: it)
                }
                package_.coins.forEach {
                    coins.storeCatalogCoin(it.coin)
                    val current = existing[it.coin.id]
                    // Old variants whose mint is gone are deleted with their holdings, and new
                    // mints are inserted. For example, old mints {A, B} and new {A} remove B.
                    current?.variants?.filterNot { variant -> variant.mint in it.mints }?.forEach { variant ->
                        coins.removeVariantHoldings(it.coin.id, variant.mint)
                        coins.removeCatalogVariant(it.coin.id, variant.mint)
                    }
                    coins.insertMissingVariants(it.mints.map { mint -> CoinVariant(it.coin.id, mint) })
                }
                // Reloaded after the stores above and limited to this catalog. It is mutable so
                // getOrPut can add the series it creates.
                val series =
                    coins.loadSeries()
                        .filter { it.catalogId == id }
                        .associateBy { it.nameKey }
                        .toMutableMap()
                val plannedCoins = mutableListOf<StoredPlannedCoin>()
                package_.plans.forEach { year ->
                    year.groups.forEach { group ->
                        val seriesName = plannedSeriesName(group.title)
                        val key = seriesNameKey(seriesName)
                        val storedSeries =
                            series.getOrPut(key) {
                                // A name-based UUID from "$id|$key" gives a planned series the
                                // same id every time the catalog is installed.
                                val stableKey = "$id|$key"
                                val seriesId =
                                    UUID.nameUUIDFromBytes(stableKey.encodeToByteArray()).toString()
                                CatalogSeries(seriesId, seriesName, key, id).also { coins.storeSeries(it) }
                            }
                        group.coins.forEach { coin ->
                            val mintage = requireNotNull(coin.mintageCount())
                            require(coin.number > 0)
                            plannedCoins +=
                                StoredPlannedCoin(
                                    year.year,
                                    coin.number,
                                    storedSeries.id,
                                    coin.name,
                                    coin.material,
                                    coin.denomination,
                                    mintage,
                                )
                        }
                    }
                }
                // This catalog's downloaded plans are replaced as a whole, then completed plans
                // are removed.
                database.releasePlans().run {
                    clearDownloaded(id)
                    storeDownloaded(plannedCoins)
                    removeCompletedPlans()
                }
            }
            // Runs only after the transaction commits, and onInstalled follows it.
            withContext(Dispatchers.IO) {
                cache.commit(package_)
            }
            onInstalled()
        }

    override suspend fun remove(id: String) =
        lock.withLock {
            // The catalog stays in the paused set while its files are deleted; the final edit
            // below drops it from that set.
            pauseAutomatic(id, true)
            withContext(Dispatchers.IO) {
                val files = cache.imageFiles(id)
                // The recorded set is merged with what the cache lists, so files from an
                // interrupted download are also considered.
                val value = files + preferences.getStringSet("files:$id", emptySet()).orEmpty()
                check(preferences.edit().putStringSet("files:$id", value).commit())
                cache.remove(id)
                // An image is kept if the cache still references it or any other catalog's
                // "files:" set lists it.
                val protectedFiles = cache.referencedImageFiles() +
                    preferences.all.keys
                        .filter { it.startsWith("files:") && it != "files:$id" }
                        .flatMap { preferences.getStringSet(it, emptySet()).orEmpty() }
                val root = cache.root.canonicalFile
                (value - protectedFiles).forEach { file ->
                    require(file.matches(catalogImageFilename))
                    val target = File(root, file)
                    require(target.canonicalFile.parentFile == root)
                    if (target.exists()) check(target.delete()) { "Could not remove catalog image" }
                }
                // Clears the file set, saved progress and paused flag in a single commit.
                pauseUpdates.withLock {
                    check(
                        preferences.edit()
                            .remove("files:$id")
                            .remove("progress:$id")
                            .putStringSet("paused", pausedAutomatic() - id)
                            .commit(),
                    )
                }
            }
        }

    // Stored as {"completed", "total"} under "progress:<catalogId>", the format savedProgress
    // reads back.
    private suspend fun persistProgress(progress: CatalogDownloadProgress) {
        withContext(Dispatchers.IO) {
            val json = JSONObject().put("completed", progress.completed).put("total", progress.total)
            check(preferences.edit().putString("progress:${progress.catalogId}", json.toString()).commit())
        }
    }

    private suspend fun downloadImages(
        id: String,
        paths: List<String>,
        transport: CatalogHttpTransport,
        progress: (CatalogDownloadProgress) -> Unit,
    ) {
        // Counts images already in the cache for the Checking stage, by filename only, whatever
        // the server path is.
        val present = withContext(Dispatchers.IO) {
            paths.count { File(cache.root, it.substringAfterLast('/')).exists() }
        }
        val checking = CatalogDownloadProgress(id, present, paths.size, CatalogDownloadStage.Checking)
        progress(checking)
        val missing = withContext(Dispatchers.IO) {
            paths.filter { !File(cache.root, it.substringAfterLast('/')).exists() }
        }
        // Progress starts at the number already present; for example 40 images with 25 on disk
        // start at 25/40.
        var current = CatalogDownloadProgress(id, paths.size - missing.size, paths.size, CatalogDownloadStage.Images)
        progress(current)
        try {
            persistProgress(current)
            for (path in missing) {
                currentCoroutineContext().ensureActive()
                val target = File(cache.root, path.substringAfterLast('/'))
                val bytes = transport.get(path)
                withContext(Dispatchers.IO) {
                    AtomicFile(target).writeAtomically(bytes)
                }
                current = current.copy(completed = current.completed + 1)
                progress(current)
                // Saves progress every 16 images so an interrupted transfer can resume.
                if (current.completed % 16 == 0) persistProgress(current)
            }
        } finally {
            try {
                // Runs even after failure or cancellation. NonCancellable lets the write finish in
                // a cancelled coroutine, and a failed save is only logged, so it cannot hide the
                // original exception.
                withContext(NonCancellable) { persistProgress(current) }
            } catch (error: Exception) {
                Log.w("Coins", "Could not save catalog transfer progress", error)
            }
        }
    }
}
