/*
 * Turns JSON catalog responses from the transport into typed catalog, coin, release-plan and
 * removed-coin records, checking each value as it is read. A missing key, a wrong JSON type or a
 * failed require check throws, so one bad response fails the whole call and returns no partial
 * data. download runs the calls in a fixed order. It reads the catalog summary, pages through its
 * coins 200 at a time until the advertised count is reached, then fetches all release plans and
 * keeps this catalog's, and finally reads the removed coins. Each coin page is checked against the
 * summary's revision and total.
 */
package com.valdetec.app.data

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class CatalogApi(private val transport: CatalogHttpTransport) {
    private val json = Json { ignoreUnknownKeys = true }

    fun readDirectory(bytes: ByteArray): List<ServerCatalog> =
        readDirectory(bytes.objectOf())

    fun readDirectory(document: JsonObject): List<ServerCatalog> {
        val catalogs = document.getValue("catalogs").jsonArray.map { it.jsonObject.summary() }
        // Catalog ids must be unique, and one duplicate rejects the whole directory.
        require(catalogs.map { it.catalog.id }.distinct().size == catalogs.size)
        return catalogs
    }

    suspend fun catalogs(): List<ServerCatalog> =
        readDirectory(transport.get("/v1/catalogs"))

    suspend fun download(id: String): CatalogPackage {
        // The id is put into request paths, so only 1 to 160 letters, digits, dots, underscores or
        // hyphens pass. A slash or query character throws before any request is sent.
        require(id.matches(Regex("[A-Za-z0-9._-]{1,160}")))
        val info = transport.get("/v1/catalogs/$id").objectOf()
        val catalog = info.summary()
        // The summary must describe the requested id, so a response for another catalog is
        // rejected.
        require(catalog.catalog.id == id && catalog.coinCount in 0..100_000)
        val series = info.getValue("series").jsonArray.map { item ->
            val value = item.jsonObject
            val name = value.text("name")
            CatalogSeries(value.text("id"), name, seriesNameKey(name), id)
        }
        val coins = mutableListOf<ServerCoin>()
        // ensureActive throws CancellationException if the coroutine was cancelled, which ends the
        // download between requests.
        coroutineContext.ensureActive()
        // The offset is the number of coins collected so far, so the first request asks for offset
        // 0.
        var page = transport.get("/v1/catalogs/$id/coins?limit=200&offset=${coins.size}").objectOf()
        while (true) {
            // Every page must report the summary's revision and total. If the catalog changes
            // mid-download the call fails rather than mixing two revisions.
            require(page.text("revision") == catalog.revision && page.integer("total") == catalog.coinCount)
            require(page.integer("offset") == coins.size)
            val entries = page.getValue("coins").jsonArray
                .map { it.jsonObject.readCoin(id) }
            // An empty page is allowed only for a catalog with no coins. Without this check, a
            // later empty page would request the same offset forever. For example, with coinCount
            // 450 the offsets are 0, 200 and 400, and the third page of 50 brings the total to 450
            // and ends the loop.
            require(entries.size <= 200 && (entries.isNotEmpty() || catalog.coinCount == 0))
            coins += entries
            // A server sending more coins than it announced fails the call instead of being
            // silently truncated.
            require(coins.size <= catalog.coinCount)
            if (coins.size >= catalog.coinCount) break
            coroutineContext.ensureActive()
            page = transport.get("/v1/catalogs/$id/coins?limit=200&offset=${coins.size}").objectOf()
        }
        val coinIds = coins.map { it.coin.id }.toSet()
        require(coinIds.size == coins.size)
        // The plans endpoint is not scoped to a catalog, so plans are filtered by catalogId
        // afterwards.
        val plans = readPlans(transport.get("/v1/release-plans").objectOf())
            .filter { it.catalogId == id }
        val removed = info.getValue("removedCoins").jsonArray.map { item ->
            val value = item.jsonObject
            RemovedCatalogCoin(
                id = value.text("id"),
                destination = value["destination"]?.takeUnless { it is JsonNull }?.jsonObject?.let {
                    CoinCatalog(it.text("id"), it.text("name"), it.text("country"), it.integer("sortOrder"))
                },
            )
        }
        require(removed.size <= 100_000)
        require(removed.map { it.id }.distinct().size == removed.size)
        // A coin id cannot appear both among the downloaded coins and among the removed ones.
        require(removed.none { it.id in coinIds })
        return CatalogPackage(catalog, series, coins, plans, removed)
    }

    private fun readPlans(document: JsonObject): List<CoinReleasePlan> =
        document.getValue("plans").jsonArray.map { item ->
            val plan = item.jsonObject
            val year = plan.integer("year")
            require(year in 1..9999)
            CoinReleasePlan(
                year = year,
                updated = document.optional("updated").orEmpty(),
                sourceUrl = plan.text("sourceUrl"),
                groups = plan.getValue("groups").jsonArray.map { groupItem ->
                    val group = groupItem.jsonObject
                    PlannedCoinGroup(
                        title = group.text("title"),
                        coins = group.getValue("coins").jsonArray.map { coinItem ->
                            val coin = coinItem.jsonObject
                            PlannedCoin(
                                number = coin.integer("number"),
                                name = coin.text("name"),
                                material = coin.text("material"),
                                denomination = coin.integer("denomination"),
                                mintageThousands = coin.text("mintageThousands"),
                            )
                        },
                    )
                },
                catalogId = plan.text("catalogId"),
            )
        }

    private fun ByteArray.objectOf(): JsonObject =
        json.parseToJsonElement(decodeToString(throwOnInvalidSequence = true)).jsonObject

    private fun JsonObject.summary(): ServerCatalog {
        val catalog = CoinCatalog(
            id = text("id"),
            name = text("name"),
            country = text("country"),
            sortOrder = integer("sortOrder"),
        )
        val revision = text("revision")
        // The revision must be exactly 64 lowercase hexadecimal characters.
        require(revision.matches(Regex("[a-f0-9]{64}")))
        return ServerCatalog(catalog, revision, integer("coinCount").also { require(it in 0..100_000) })
    }

    private fun JsonObject.readCoin(catalogId: String): ServerCoin {
        require(text("catalogId") == catalogId)
        val legacyDenomination = integer("denomination")
        // In usa-jubilee, a missing denominationUnit counts as legacy too. Only an explicit "cent"
        // keeps the raw integer.
        val usaLegacyDenomination = catalogId == "usa-jubilee" &&
            optional("denominationUnit") != "cent"
        val coin = Coin(
            id = text("id"),
            catalogNumber = text("catalogNumber"),
            name = text("name"),
            denomination = if (usaLegacyDenomination) usaDenominationFromLegacy(legacyDenomination) else legacyDenomination,
            releaseDate = text("releaseDate"),
            series = optional("series"),
            metal = text("metal"),
            precious = getValue("precious").jsonPrimitive.boolean,
            quality = optional("quality"),
            mintage = integer("mintage"),
            mass = text("mass"),
            diameter = text("diameter"),
            thickness = text("thickness"),
            pureMetalMass = optional("pureMetalMass"),
            artist = text("artist"),
            sculptor = text("sculptor"),
            edge = text("edge"),
            obverseDescription = text("obverseDescription"),
            reverseDescription = text("reverseDescription"),
            priceKopecks = getValue("priceKopecks").jsonPrimitive.long,
            planYear = this["planYear"]?.jsonPrimitive?.intOrNull,
            planNumber = this["planNumber"]?.jsonPrimitive?.intOrNull,
            catalogId = catalogId,
            coinYear = this["coinYear"]?.jsonPrimitive?.intOrNull?.also { require(it in 1000..9999) },
            catalogPhotoReverse = this["catalogPhotoReverse"]?.jsonPrimitive
                ?.takeUnless { it is JsonNull }?.boolean,
        )
        require(coin.id.isNotBlank() && coin.name.isNotBlank() && coin.denomination >= 0 &&
            coin.mintage >= 0 && coin.priceKopecks >= 0)
        // The set merges duplicate mint names and must end up non-empty.
        val mints = getValue("mints").jsonArray.map { it.jsonPrimitive.content }.toSet()
        require(mints.isNotEmpty() && mints.none { it.isBlank() })
        val images = getValue("images").jsonObject.mapValues { (_, value) ->
            val path = value.jsonPrimitive.content
            // Paths must name a 64-hex file under /media. The admin media path is accepted only
            // for usa-jubilee.
            require(
                path.matches(Regex("/media/[a-f0-9]{64}\\.(webp|jpg)")) ||
                    catalogId == "usa-jubilee" &&
                    path.matches(Regex("/v1/admin/catalog-media/[a-f0-9]{64}\\.(png|webp)")),
            )
            path
        }
        // Only obverse and reverse keys are allowed. Either may be missing, so an empty map
        // passes.
        require(images.keys.all { it == "obverse" || it == "reverse" })
        return ServerCoin(coin, mints, images)
    }
}

/**
 * Throws when the key is missing or holds an object or array; a string yields its unquoted value.
 */
private fun JsonObject.text(key: String): String =
    getValue(key).jsonPrimitive.content

/**
 * Throws when the value is not a valid Int, including a quoted number that does not parse.
 */
private fun JsonObject.integer(key: String): Int =
    getValue(key).jsonPrimitive.int

/**
 * An absent key or JSON null gives null, but an object or array value still throws.
 */
private fun JsonObject.optional(key: String): String? =
    this[key]?.jsonPrimitive?.contentOrNull
