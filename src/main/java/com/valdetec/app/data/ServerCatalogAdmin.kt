/*
 * Sends administrator changes to the coin catalog server, then downloads the affected catalog
 * again. Each public write first checks that the owner is an administrator, reads what it needs
 * from the local database and calls the server, and only then runs the download. Three concurrent
 * maps keyed by owner keep state between calls, so a repeated call after a failure reuses what an
 * earlier attempt recorded.
 */
package com.valdetec.app.data

import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ServerCatalogAdmin(private val database: CoinsDatabase, private val accounts: ServerUserAccounts, private val downloads: CatalogDownloads) {
    // Coins saved on the server whose catalog download has not finished yet.
    private val published = ConcurrentHashMap.newKeySet<Pair<String, String>>()
    /**
     * Catalog id for each owner and coin whose delete has not finished; the entry is set before
     * the server call and removed only after the download succeeds.
     */
    private val deleting = ConcurrentHashMap<Pair<String, String>, String>()
    /**
     * Operation id for each owner and draft, removed only after the download succeeds, so retrying
     * an equal draft posts the same id again.
     */
    private val plans = ConcurrentHashMap<Pair<String, PlannedCoinDraft>, String>()

    fun wasPublished(owner: String, coinId: String) = published.contains(owner to coinId)

    suspend fun save(owner: String, coin: Coin, mints: Set<String>) {
        accounts.requireAdministrator(owner)
        // Throws IllegalStateException before anything is sent if the catalog or series is missing
        // locally, or if the coin has no series.
        val catalog = checkNotNull(database.coins().loadCatalogs().firstOrNull { it.id == coin.catalogId })
        val series = checkNotNull(database.coins().findSeries(coin.catalogId, seriesNameKey(checkNotNull(coin.series))))
        try {
            accounts.callFor(owner, "/v1/admin/coins/${coin.id.path()}", "PUT", buildJsonObject {
                put("coin", coin.wire())
                put("catalog", buildJsonObject {
                    put("id", catalog.id)
                    put("name", catalog.name)
                    put("country", catalog.country)
                    put("sortOrder", catalog.sortOrder)
                })
                put("seriesId", series.id)
                // Sorted so the same set always gives the same order, for example {"P", "D"}
                // becomes ["D", "P"].
                put("mints", buildJsonArray { mints.sorted().forEach { add(it) } })
            })
        } catch (error: ApiException) {
            if (error.code == "catalog_duplicate_coin") throw DuplicateCatalogCoinException()
            if (error.code == "access_denied") throw SecurityException("Administrator access required", error)
            throw error
        }
        // Marked as published while the catalog is downloaded again.
        published += owner to coin.id; install(coin.catalogId); published -= owner to coin.id
    }

    suspend fun delete(owner: String, coinId: String) {
        accounts.requireAdministrator(owner)
        val catalogId = deleting[owner to coinId] ?: checkNotNull(database.coins().loadCatalog().firstOrNull { it.coin.id == coinId }?.coin?.catalogId)
        deleting[owner to coinId] = catalogId
        // A retry reuses the catalog recorded by an earlier attempt.
        val returned = accounts.callFor(owner, "/v1/admin/coins/${coinId.path()}?catalogId=${catalogId.path()}", "DELETE")
        // The server reports which catalog it removed the coin from, and that id, not the one
        // sent, is downloaded.
        val actualCatalog = returned.getValue("catalogId").jsonPrimitive.content
        deleting[owner to coinId] = actualCatalog
        // Kept until the download finishes so a retry targets the catalog the server reported.
        install(actualCatalog); deleting -= owner to coinId
    }
    /**
     * Form encoding, so a space becomes "+" and "/" becomes "%2F".
     */
    private fun String.path() = URLEncoder.encode(this, "UTF-8")
    /**
     * Waits up to 600,000 ms (ten minutes) and ignores progress updates. On timeout withTimeout
     * throws, so the map cleanup after each install call does not run.
     */
    private suspend fun install(catalogId: String) { withTimeout(600_000L) { downloads.download(catalogId) { } } }
    suspend fun addPlan(owner: String, draft: PlannedCoinDraft) {
        accounts.requireAdministrator(owner)
        val series = checkNotNull(database.coins().loadSeries().firstOrNull { it.id == draft.seriesId })
        val catalog = checkNotNull(database.coins().loadCatalogs().firstOrNull { it.id == series.catalogId })
        val operationId = plans.getOrPut(owner to draft) { UUID.randomUUID().toString() }
        try {
            accounts.callFor(owner, "/v1/admin/plans", "POST", buildJsonObject {
                put("operationId", operationId)
                put("catalog", buildJsonObject {
                    put("id", catalog.id); put("name", catalog.name); put("country", catalog.country); put("sortOrder", catalog.sortOrder)
                })
                put("seriesId", series.id); put("series", series.name); put("year", draft.year); put("name", draft.name)
                put("material", draft.material); put("denomination", draft.denomination); put("mintage", draft.mintage)
            })
        } catch (error: ApiException) {
            if (error.code == "duplicate_plan") throw DuplicatePlannedCoinException()
            throw error
        }
        install(catalog.id); plans -= owner to draft
    }

}
