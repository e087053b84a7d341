package com.valdetec.app.data

import android.content.Context
import android.util.AtomicFile
import android.util.Log
import androidx.room.withTransaction
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.json.JSONArray
import org.json.JSONObject

internal fun JSONArray.strings(): List<String> = (0 until length()).map(this::getString)

/**
 * Applies a patch over this copy. Patch catalog selections replace existing ones. A null holding
 * removes that coin and mint. A false favorite drops the id and a true one adds it.
 */
internal fun PersonalCopy.withPatch(patch: PersonalPatch): PersonalCopy {
    val catalogs = this.catalogs + patch.catalogs
    val holdings = this.holdings - patch.holdings.keys +
        patch.holdings.mapNotNull { (key, value) -> value?.let { key to it } }
    val favorites = this.favorites - patch.favorites.filterValues { !it }.keys +
        patch.favorites.filterValues { it }.keys
    return copy(catalogs = catalogs, holdings = holdings, favorites = favorites)
}

/**
 * Any missing field throws JSONException. The owner is not read from the JSON, so every holding
 * gets the one passed in.
 */
internal fun parseCopy(json: JSONObject, owner: String): PersonalCopy {
    val cats = json.getJSONArray("catalogs")
    val holdings = json.getJSONArray("holdings")
    val revision = json.getInt("revision")
    val catalogs = (0 until cats.length()).associate { index ->
        cats.getJSONObject(index).getString("id") to cats.getJSONObject(index).getBoolean("selected")
    }
    val holdingList = (0 until holdings.length()).map { index ->
        val holding = holdings.getJSONObject(index)
        parseHolding(holding, owner)
    }
    // Holdings are keyed by coin and mint, and a later duplicate pair replaces an earlier one.
    val holdingMap = holdingList.associateBy { it.coinId to it.mint }
    val favorites = json.getJSONArray("favorites").strings().toSet()
    return PersonalCopy(revision, catalogs, holdingMap, favorites)
}

internal fun parseHolding(j: JSONObject, owner: String): CollectionEntry =
    CollectionEntry(
        owner, j.getString("coinId"), j.getString("mint"), j.getInt("quantity"),
        j.getInt("tradeQuantity"), j.getInt("saleQuantity"), j.getLong("salePriceKopecks"),
        j.getLong("buyPriceKopecks"), j.getBoolean("buyPriceNegotiable"), j.getInt("buyQuantity")
    )

private fun CollectionEntry.json(): JSONObject = JSONObject()
    .put("coinId", coinId).put("mint", mint).put("quantity", quantity)
    .put("tradeQuantity", tradeQuantity).put("saleQuantity", saleQuantity)
    .put("salePriceKopecks", salePriceKopecks).put("buyQuantity", buyQuantity)
    .put("buyPriceKopecks", buyPriceKopecks).put("buyPriceNegotiable", buyPriceNegotiable)

internal fun PersonalCopy.json(): JSONObject = JSONObject()
    .put("revision", revision)
    .put("catalogs", JSONArray(catalogs.map { (id, selected) -> JSONObject().put("id", id).put("selected", selected) }))
    .put("holdings", JSONArray(holdings.values.map { it.json() }))
    .put("favorites", JSONArray(favorites.toList()))

internal fun PersonalPatch.json(revision: Int): JSONObject = JSONObject()
    .put("revision", revision)
    .put("catalogs", JSONArray(catalogs.map { (id, selected) -> JSONObject().put("id", id).put("selected", selected) }))
    .put("holdings", JSONArray(holdings.map { (key, value) ->
        // A removed holding is sent as an empty entry for the same coin and mint
        (value ?: CollectionEntry("", key.first, key.second, 0)).json()
    }))
    .put("favorites", JSONArray(favorites.map { (id, on) -> JSONObject().put("coinId", id).put("favorite", on) }))

/** The patch that turns base into this copy; a holding absent here is null, a catalog absent from base unselected. */
private fun PersonalCopy.since(base: PersonalCopy) = PersonalPatch(
    catalogs.filter { (id, selected) -> (base.catalogs[id] ?: false) != selected },
    (holdings.keys + base.holdings.keys).filter { holdings[it] != base.holdings[it] }.associateWith { holdings[it] },
    (favorites + base.favorites).filter { (it in favorites) != (it in base.favorites) }.associateWith { it in favorites },
)

/** Keys that both maps change, to different values. */
private fun <K, V> Map<K, V>.clashes(other: Map<K, V>) = keys.filter { it in other && other[it] != this[it] }

private fun List<CatalogCoin>.variantKeys() = flatMap { coin -> coin.variants.map { it.coinId to it.mint } }.toSet()

/**
 * Keeps the signed-in user's catalog selections, holdings and favorites in step with the server,
 * and loads the market and other users' public holdings. The database holds the local state and
 * the owner's file the last server copy, so a refresh sends only what changed here since then.
 */
class PersonalSync(
    private val context: Context,
    private val database: CoinsDatabase,
    private val accounts: ServerUserAccounts,
) : PersonalSynchronization {
    // network serializes refreshes; changes guards local writes and the owner's file.
    private val network = Mutex()
    private val changes = Mutex()
    private val mutableState = MutableStateFlow(SynchronizationState())
    private val mutableCatalogs = MutableStateFlow<List<ServerCatalog>>(emptyList())
    private val mutableMarket = MutableStateFlow<List<ServerMarketUser>>(emptyList())
    override val state: StateFlow<SynchronizationState> = mutableState.asStateFlow()
    override val catalogs: StateFlow<List<ServerCatalog>> = mutableCatalogs.asStateFlow()
    /** Other users' listed holdings; empty until loaded and after sign-out. */
    val market: StateFlow<List<ServerMarketUser>> = mutableMarket.asStateFlow()
    // Only parses the directory that accounts fetches, so its transport is never asked.
    private val directoryApi = CatalogApi(object : CatalogHttpTransport {
        override suspend fun get(path: String): ByteArray = error(path)
    })

    internal val dao get() = database.coins()

    internal fun file(owner: String): AtomicFile {
        // Only a canonical UUID survives the round trip, so the name carries no path characters.
        require(UUID.fromString(owner).toString() == owner)
        return AtomicFile(File(context.noBackupFilesDir, "personal-$owner.json"))
    }

    /** Null before the owner's first synchronization on this device. */
    private fun read(owner: String): PersonalMirror? = try {
        val data = JSONObject(String(file(owner).readFully(), Charsets.UTF_8))
        PersonalMirror(parseCopy(data.getJSONObject("server"), owner), data.getJSONArray("materialized").strings().toSet())
    } catch (_: FileNotFoundException) {
        null
    }

    /** The owner's collection on the device; a row with nothing owned or wanted counts as absent. */
    private suspend fun local(owner: String) = PersonalCopy(
        catalogs = dao.loadUserCatalogs(owner).associate { it.catalogId to it.selected },
        holdings = dao.loadQuantities(owner).filter { it.quantity > 0 || it.buyQuantity > 0 }.associateBy { it.coinId to it.mint },
        favorites = dao.loadFavoriteCoinIds(owner).toSet(),
    )

    private suspend fun call(owner: String, path: String, method: String = "GET", body: JSONObject? = null) =
        JSONObject(accounts.callFor(owner, path, method, body?.let { Json.parseToJsonElement(it.toString()).jsonObject }).toString())

    private fun holdings(list: JSONArray, owner: String) = (0 until list.length()).map { parseHolding(list.getJSONObject(it), owner) }

    /** Changes the status only while it still describes this owner. */
    private fun publish(owner: String, change: (SynchronizationState) -> SynchronizationState) =
        mutableState.update { if (it.ownerId == owner) change(it) else it }

    /** Marks the server as unreachable. */
    fun noConnection() = mutableState.update { it.copy(offline = true) }

    override suspend fun refresh(preferLocal: Boolean?) = synchronize(preferLocal, replace = false)

    /**
     * Sends the local changes made since the last server copy and stores the server's ones. A key
     * changed differently on both sides is a conflict: with no preference nothing is written and
     * the conflicts are reported, otherwise the preferred side wins them. With replace what this
     * device shows replaces the server's collection, so there are no conflicts.
     */
    private suspend fun synchronize(preferLocal: Boolean?, replace: Boolean) = network.withLock {
        val user = accounts.signedInUser()
        if (user == null) {
            mutableState.update { SynchronizationState(generation = it.generation) }
            mutableMarket.value = emptyList()
            return@withLock
        }
        val owner = user.id
        if (state.value.ownerId != owner) {
            mutableMarket.value = emptyList()
            mutableState.update { SynchronizationState(owner, offline = it.offline, generation = it.generation) }
        }
        publish(owner) { it.copy(busy = true) }
        try {
            withContext(Dispatchers.IO) {
                val remote = parseCopy(call(owner, PersonalSyncEndpoints.COLLECTION), owner)
                val directory = directoryApi.readDirectory(accounts.catalogDirectory())
                val conflicts = changes.withLock {
                    val coins = dao.loadCatalog()
                    val known = coins.map { it.coin.id }.toSet()
                    val variants = coins.variantKeys()
                    val mirror = read(owner) ?: PersonalMirror(materialized = known)
                    val local = local(owner)
                    // Holdings and favorites of coins this device has not shown are no local change.
                    fun PersonalCopy.seen() = copy(
                        holdings = holdings.filterKeys { it.first in mirror.materialized && it in variants },
                        favorites = favorites.filterTo(HashSet()) { it in mirror.materialized && it in known },
                    )
                    val ours = local.seen().since((if (replace) remote else mirror.copy).seen())
                    val theirs = remote.since(mirror.copy)
                    val names = coins.associate { it.coin.id to it.coin.name }
                    val conflicts = if (replace) emptyList() else
                        ours.catalogs.clashes(theirs.catalogs).map { id -> directory.firstOrNull { it.catalog.id == id }?.catalog?.name ?: id } +
                            ours.holdings.clashes(theirs.holdings).map { (coin, mint) -> "${names[coin] ?: coin} ($mint)" } +
                            ours.favorites.clashes(theirs.favorites).map { names[it] ?: it }
                    if (conflicts.isNotEmpty() && preferLocal == null) return@withLock conflicts
                    // Preferring the server drops every local change to a key the server changed.
                    val patch = if (preferLocal == false) {
                        PersonalPatch(ours.catalogs - theirs.catalogs.keys, ours.holdings - theirs.holdings.keys, ours.favorites - theirs.favorites.keys)
                    } else ours
                    val merged = if (patch.empty) remote else remote.withPatch(patch)
                        .copy(revision = call(owner, PersonalSyncEndpoints.COLLECTION, "PUT", patch.json(remote.revision)).getInt("revision"))
                    // Once stored, the copy is also recorded and announced: a cancellation here would leave it unshown.
                    withContext(NonCancellable) {
                        database.withTransaction { refreshCatalogs(directory.map { it.catalog }, owner, merged, variants, known) }
                        write(PersonalMirror(merged, known), owner)
                        if (local(owner) != local) publish(owner) { it.copy(generation = it.generation + 1) }
                    }
                    emptyList()
                }
                mutableCatalogs.value = directory
                publish(owner) {
                    it.copy(offline = false, pending = conflicts.isNotEmpty(), conflictCount = conflicts.size, conflictDescriptions = conflicts, failed = false, requiresLogin = false)
                }
                // The market is open only to confirmed accounts.
                mutableMarket.value = if (user.isEmailConfirmed) loadMarket(owner) else emptyList()
                publish(owner) { it.copy(marketAvailable = user.isEmailConfirmed) }
            }
        } catch (timeout: TimeoutCancellationException) {
            // A timeout counts as offline unless this coroutine itself was cancelled.
            coroutineContext.ensureActive()
            noConnection()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: IOException) {
            noConnection()
        } catch (failure: Exception) {
            Log.w("Coins", "Personal synchronization postponed", failure)
            val code = (failure as? ApiException)?.code
            // A stale revision only means the server changed meanwhile; the next refresh merges it.
            publish(owner) {
                it.copy(
                    offline = false,
                    pending = it.pending || code == PersonalSyncEndpoints.REVISION_CONFLICT,
                    failed = code != PersonalSyncEndpoints.REVISION_CONFLICT,
                    requiresLogin = failure is AccountException || code == "SessionExpired" || code == "Blocked",
                )
            }
        } finally {
            publish(owner) { it.copy(busy = false) }
        }
    }

    /**
     * Runs a local write to the owner's collection. A change to the signed-in owner's collection
     * is then sent by the background job; with replace it is sent at once and replaces the
     * server's collection.
     */
    suspend fun <T> mutate(owner: String, replace: Boolean = false, operation: suspend () -> T): T {
        val result = changes.withLock { operation() }
        if (accounts.signedInUser()?.id == owner) {
            if (replace) {
                synchronize(preferLocal = true, replace = true)
            } else {
                publish(owner) { it.copy(pending = true) }
                PersonalSyncJob.schedule(context)
            }
        }
        return result
    }

    /** Writes the server's holdings and favorites of the coins a newly installed catalog added. */
    suspend fun catalogInstalled() {
        val owner = accounts.signedInUser()?.id ?: return
        changes.withLock {
            val mirror = withContext(Dispatchers.IO) { read(owner) } ?: return
            val coins = dao.loadCatalog()
            val added = coins.map { it.coin.id }.toSet() - mirror.materialized
            database.withTransaction { materializeNew(mirror.copy, added, coins.variantKeys(), owner) }
            write(mirror.copy(materialized = mirror.materialized + added), owner)
        }
        publish(owner) { it.copy(generation = it.generation + 1) }
    }

    private suspend fun loadMarket(owner: String): List<ServerMarketUser> {
        val users = call(owner, PersonalSyncEndpoints.MARKET).getJSONArray("users")
        return (0 until users.length()).map { index ->
            val user = users.getJSONObject(index)
            val profile = Json.parseToJsonElement(user.getJSONObject("profile").toString()).jsonObject.publicUserProfile()
            ServerMarketUser(profile, holdings(user.getJSONArray("holdings"), profile.id), user.getJSONArray("catalogIds").strings().toSet())
        }
    }

    /** The target's visible catalog ids and holdings, as the owner may see them. */
    suspend fun loadPublicHoldings(owner: String, target: String): Pair<Set<String>, List<CollectionEntry>> {
        val reply = call(owner, PersonalSyncEndpoints.userCollection(target))
        return reply.getJSONArray("catalogIds").strings().toSet() to holdings(reply.getJSONArray("holdings"), target)
    }

    /** Applies change to the user's holdings of the coin in the given mints and stores them on the server. */
    suspend fun administratorHoldings(
        administratorId: String,
        userId: String,
        coinId: String,
        mints: Set<String>,
        change: (CollectionEntry) -> CollectionEntry,
    ) {
        accounts.requireAdministrator(administratorId)
        val current = loadPublicHoldings(administratorId, userId).second.filter { it.coinId == coinId }.associateBy { it.mint }
        val holdings = mints.map { change(current[it] ?: CollectionEntry(userId, coinId, it, 0)).json() }
        call(administratorId, PersonalSyncEndpoints.administratorHoldings(userId), "PUT", JSONObject().put("holdings", JSONArray(holdings)))
        mutableMarket.value = loadMarket(administratorId)
    }
}
