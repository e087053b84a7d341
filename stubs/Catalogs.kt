// Stand-in for the app's backend HTTP API, which can't be had: the catalog directories, catalog
// packages (summary, series, removed coins, coin pages of 200), release plans, content-addressed
// media, and the administrators' coin and plan edits, all computed from the seed and later edits.
package stubs

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.Base64
import java.util.TreeMap
import javax.imageio.ImageIO
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/** Shown to administrators only, with its own media path and amounts in cents. */
const val RESTRICTED = "usa-jubilee"

class Catalog(val id: String, var name: String, var country: String, var sortOrder: Int) {
    /** Series id to name. */
    val series = LinkedHashMap<String, String>()
    val coins = TreeMap<String, JSONObject>()
    /** Removed coin id to its destination catalog, or null when it was deleted. */
    val removed = TreeMap<String, JSONObject?>()

    fun reference(): JSONObject = JSONObject().put("id", id).put("name", name).put("country", country).put("sortOrder", sortOrder)
}

class Catalogs(private val accounts: Accounts) {
    val catalogs = LinkedHashMap<String, Catalog>()
    /** Media path to bytes; the path holds the SHA-256 of the bytes. */
    val media = HashMap<String, ByteArray>()
    /** Release plan years: `{year, sourceUrl, catalogId, groups: [{title, coins}]}`. */
    val plans = mutableListOf<JSONObject>()
    var plansUpdated = ""
    private val operations = HashMap<String, JSONObject>()

    /** Reads the seed; images are given as "disc #rrggbb" or "square #rrggbb" and drawn here. */
    fun load(seed: JSONObject) {
        plansUpdated = seed.optString("plansUpdated")
        for (item in seed.getJSONArray("catalogs").objects()) {
            val catalog = Catalog(item.getString("id"), item.getString("name"), item.getString("country"), item.getInt("sortOrder"))
            catalogs[catalog.id] = catalog
            item.getJSONArray("series").objects().forEach { catalog.series[it.getString("id")] = it.getString("name") }
            for (coin in item.getJSONArray("coins").objects()) {
                val images = JSONObject()
                coin.getJSONObject("images").let { pictures ->
                    pictures.keys().forEach { side -> images.put(side, store(picture(pictures.getString(side), catalog.id == RESTRICTED), catalog.id)) }
                }
                catalog.coins[coin.getString("id")] = coin(coin, catalog, coin.getJSONArray("mints").strings(), images)
            }
        }
        seed.getJSONArray("plans").objects().forEach { plans += it }
    }

    fun visible(viewer: Account?) = catalogs.values.filter { it.id != RESTRICTED || viewer?.admin == true }
        .sortedWith(compareBy({ it.sortOrder }, { it.id }))

    fun catalogOf(coinId: String): String? = catalogs.values.firstOrNull { coinId in it.coins }?.id

    /** The SHA-256 of the catalog's canonical content: summary, series, coins, removals and plans. */
    fun revision(catalog: Catalog): String = sha256Hex(
        JSONObject().put("catalog", catalog.reference())
            .put("series", JSONArray(catalog.series.map { (id, name) -> JSONObject().put("id", id).put("name", name) }))
            .put("coins", JSONArray(catalog.coins.values)).put("removedCoins", removed(catalog))
            .put("plans", JSONArray(plans.filter { it.getString("catalogId") == catalog.id }))
            .toString().toByteArray(),
    )

    private fun summary(catalog: Catalog) = catalog.reference().put("revision", revision(catalog)).put("coinCount", catalog.coins.size)

    private fun removed(catalog: Catalog) = JSONArray(catalog.removed.map { (id, destination) ->
        JSONObject().put("id", id).put("destination", destination ?: JSONObject.NULL)
    })

    /** A catalog the caller may download; the restricted one needs an administrator's token. */
    private fun catalog(call: Call, id: String): Catalog =
        catalogs[id]?.takeIf { it.id != RESTRICTED || accounts.viewer(call)?.admin == true } ?: throw Failure(404, "catalog_not_found")

    fun routes(router: Router) {
        router.on("GET", "/health") { JSONObject().put("status", "ok") }
        router.on("GET", "/v1/catalogs") { JSONObject().put("catalogs", JSONArray(visible(null).map(::summary))) }
        router.on("GET", "/v1/admin/catalogs") { call ->
            JSONObject().put("catalogs", JSONArray(visible(accounts.admin(call)).map(::summary)))
        }
        router.on("GET", "/v1/catalogs/{}") { call ->
            val catalog = catalog(call, call.args[0])
            summary(catalog).put("series", JSONArray(catalog.series.map { (id, name) -> JSONObject().put("id", id).put("name", name) }))
                .put("removedCoins", removed(catalog))
        }
        router.on("GET", "/v1/catalogs/{}/coins") { call ->
            val catalog = catalog(call, call.args[0])
            val offset = call.query["offset"]?.toIntOrNull()?.takeIf { it >= 0 } ?: 0
            val limit = (call.query["limit"]?.toIntOrNull() ?: 200).coerceIn(1, 200)
            JSONObject().put("revision", revision(catalog)).put("total", catalog.coins.size).put("offset", offset)
                .put("coins", JSONArray(catalog.coins.values.drop(offset).take(limit)))
        }
        router.on("GET", "/v1/release-plans") { call ->
            val shown = visible(accounts.viewer(call)).map { it.id }
            JSONObject().put("updated", plansUpdated).put("plans", JSONArray(
                plans.filter { it.getString("catalogId") in shown }.sortedWith(compareBy({ it.getString("catalogId") }, { it.getInt("year") })),
            ))
        }
        router.on("GET", "/media/{}") { call -> media("/media/${call.args[0]}") }
        router.on("GET", "/v1/admin/catalog-media/{}") { call ->
            accounts.admin(call)
            media("/v1/admin/catalog-media/${call.args[0]}")
        }
        router.on("PUT", "/v1/admin/coins/{}") { call -> saveCoin(call) }
        router.on("DELETE", "/v1/admin/coins/{}") { call ->
            accounts.admin(call)
            val id = call.args[0]
            val holder = catalogs.values.firstOrNull { id in it.coins }
            if (holder != null) {
                holder.coins.remove(id)
                holder.removed[id] = null
            }
            // A retry after success finds the coin among the deleted ones.
            val catalog = holder ?: catalogs.values.firstOrNull { it.removed.containsKey(id) && it.removed[id] == null }
                ?: throw Failure(404, "coin_not_found")
            JSONObject().put("catalogId", catalog.id).put("revision", revision(catalog))
        }
        router.on("POST", "/v1/admin/plans") { call -> addPlan(call) }
    }

    private fun media(path: String): Reply {
        val bytes = media[path] ?: throw Failure(404, "media_not_found")
        val type = when (path.substringAfterLast('.')) { "jpg" -> "image/jpeg"; "png" -> "image/png"; else -> "image/webp" }
        return Reply(200, bytes, type)
    }

    /** PUT /v1/admin/coins/{id}: creates, edits or moves a coin; photos become media. */
    private fun saveCoin(call: Call): JSONObject {
        accounts.admin(call)
        val body = call.json()
        val wire = body.getJSONObject("coin")
        val target = upsert(body.getJSONObject("catalog"))
        if (wire.getString("id") != call.args[0] || wire.getString("catalogId") != target.id) throw Failure(400, "invalid_coin")
        val id = call.args[0]
        val previous = catalogs.values.firstOrNull { id in it.coins }
        // The same number and release date on another coin is a duplicate.
        if (catalogs.values.any { c -> c.coins.values.any {
                it.getString("id") != id && it.getString("catalogNumber") == wire.getString("catalogNumber") &&
                    it.getString("releaseDate") == wire.getString("releaseDate")
            } }
        ) throw Failure(409, "catalog_duplicate_coin")
        val images = JSONObject()
        val allowed = if (target.id == RESTRICTED) Regex("/(media|v1/admin/catalog-media)/.*") else Regex("/media/.*")
        for (side in listOf("obverse", "reverse")) {
            val photo = wire.text("${side}Photo")
            val kept = previous?.coins?.get(id)?.getJSONObject("images")?.optString(side)?.takeIf { allowed.matches(it) }
            val path = if (photo != null) {
                val bytes = runCatching { Base64.getMimeDecoder().decode(photo) }.getOrNull()
                if (bytes == null || bytes.isEmpty() || photo.length > 524_288) throw Failure(400, "invalid_coin")
                storeBytes(bytes, "webp", target.id)
            } else kept
            path?.let { images.put(side, it) }
        }
        val coin = coin(wire, target, body.getJSONArray("mints").strings(), images, body.getString("seriesId"))
        catalogs[target.id] = target
        if (previous != null && previous !== target) {
            previous.coins.remove(id)
            previous.removed[id] = target.reference()
        }
        target.removed.remove(id)
        target.coins[id] = coin
        return JSONObject().put("coin", coin).put("revision", revision(target))
    }

    /** POST /v1/admin/plans: adds a planned coin once per operationId, numbered after the year's last. */
    private fun addPlan(call: Call): JSONObject {
        accounts.admin(call)
        val body = call.json()
        operations[body.getString("operationId")]?.let { return it }
        val catalog = upsert(body.getJSONObject("catalog"))
        val series = body.getString("series").trim()
        val name = body.getString("name").trim()
        val material = body.getString("material").trim()
        val year = body.getInt("year")
        val denomination = body.getInt("denomination")
        val mintage = body.getInt("mintage")
        if (series.isEmpty() || name.isEmpty() || material.isEmpty() || year !in 1..9999 || mintage <= 0 ||
            denomination !in listOf(1, 2, 3, 5, 10, 20, 25, 50, 100)
        ) throw Failure(400, "invalid_plan")
        catalogs[catalog.id] = catalog
        upsertSeries(catalog, body.getString("seriesId"), series)
        val plan = plans.firstOrNull { it.getInt("year") == year && it.getString("catalogId") == catalog.id }
            ?: JSONObject().put("year", year).put("sourceUrl", "").put("catalogId", catalog.id).put("groups", JSONArray()).also { plans += it }
        val groups = plan.getJSONArray("groups")
        val group = groups.objects().firstOrNull { key(it.getString("title")) == key(series) }
            ?: JSONObject().put("title", series).put("coins", JSONArray()).also { groups.put(it) }
        if (group.getJSONArray("coins").objects().any {
                key(it.getString("name")) == key(name) && key(it.getString("material")) == key(material) &&
                    it.getInt("denomination") == denomination
            }
        ) throw Failure(409, "duplicate_plan")
        val number = (plans.filter { it.getInt("year") == year }.flatMap { it.getJSONArray("groups").objects() }
            .flatMap { it.getJSONArray("coins").objects() }.maxOfOrNull { it.getInt("number") } ?: 0) + 1
        // Mintage in thousands with a decimal comma: 1500 gives "1,5", 25000 gives "25".
        val thousands = (mintage / 1000).toString() + (mintage % 1000).takeIf { it > 0 }
            ?.let { "," + it.toString().padStart(3, '0').trimEnd('0') }.orEmpty()
        group.getJSONArray("coins").put(
            JSONObject().put("number", number).put("name", name).put("material", material)
                .put("denomination", denomination).put("mintageThousands", thousands),
        )
        plansUpdated = LocalDate.now().toString()
        return JSONObject().put("catalogId", catalog.id).put("year", year).put("number", number).put("revision", revision(catalog))
            .also { operations[body.getString("operationId")] = it }
    }

    /** The named catalog with the sent name, country and order; a new one is added by the caller once the edit holds. */
    private fun upsert(reference: JSONObject): Catalog {
        val id = reference.getString("id")
        if (!id.matches(Regex("[A-Za-z0-9._-]{1,160}"))) throw Failure(400, "invalid_catalog")
        val catalog = catalogs[id] ?: Catalog(id, "", "", 0)
        catalog.name = reference.getString("name")
        catalog.country = reference.getString("country")
        catalog.sortOrder = reference.getInt("sortOrder")
        return catalog
    }

    /** Series are matched by name, so a known name keeps its id. */
    private fun upsertSeries(catalog: Catalog, id: String, name: String) {
        if (catalog.series.values.none { key(it) == key(name) }) catalog.series[id] = name
    }

    private fun key(value: String) = value.trim().lowercase().replace(Regex("\\s+"), " ")

    /**
     * The ServerCoin form, keys in a fixed order, checked as the app checks a catalog coin.
     * With [seriesId] an unknown series is created; without it the series must exist.
     */
    private fun coin(source: JSONObject, catalog: Catalog, mints: List<String>, images: JSONObject, seriesId: String? = null): JSONObject {
        val catalogId = catalog.id
        val restricted = catalogId == RESTRICTED
        val series = source.text("series")?.trim().orEmpty()
        val coin = JSONObject().put("id", source.getString("id")).put("catalogId", catalogId)
        listOf("catalogNumber", "name").forEach { coin.put(it, source.getString(it)) }
        coin.put("denomination", source.getInt("denomination"))
        if (restricted) coin.put("denominationUnit", "cent")
        coin.put("releaseDate", source.getString("releaseDate")).put("series", source.text("series") ?: JSONObject.NULL)
            .put("metal", source.getString("metal")).put("precious", source.getBoolean("precious"))
            .put("quality", source.text("quality") ?: JSONObject.NULL).put("mintage", source.getInt("mintage"))
        listOf("mass", "diameter", "thickness").forEach { coin.put(it, source.getString(it)) }
        coin.put("pureMetalMass", source.text("pureMetalMass") ?: JSONObject.NULL)
        listOf("artist", "sculptor", "edge", "obverseDescription", "reverseDescription").forEach { coin.put(it, source.getString(it)) }
        coin.put("priceKopecks", source.getLong("priceKopecks"))
        listOf("planYear", "planNumber", "coinYear").forEach { coin.put(it, if (source.isNull(it)) JSONObject.NULL else source.getInt(it)) }
        coin.put("catalogPhotoReverse", if (source.isNull("catalogPhotoReverse")) JSONObject.NULL else source.getBoolean("catalogPhotoReverse"))
            .put("mints", JSONArray(mints.distinct().sorted())).put("images", images)
        val date = coin.getString("releaseDate")
        val valid = coin.getString("name").isNotBlank() && coin.getString("catalogNumber").isNotBlank() &&
            coin.getInt("denomination") in (if (restricted) listOf(1, 5, 10, 25, 50, 100, 500) else listOf(1, 2, 3, 5, 10, 20, 25, 50, 100)) &&
            (coin.getInt("mintage") > 0 || restricted && coin.getInt("mintage") == 0) && coin.getLong("priceKopecks") >= 0 &&
            (restricted && date.isEmpty() || runCatching { LocalDate.parse(date).year in 1..9999 }.getOrDefault(false)) &&
            (coin.isNull("coinYear") || coin.getInt("coinYear") in 1000..9999) &&
            mints.isNotEmpty() && mints.all { it in (if (restricted) listOf("P", "D", "S", "W") else listOf("ЛМД", "ММД", "СПМД")) } &&
            (seriesId != null && series.isNotEmpty() || catalog.series.values.any { key(it) == key(series) }) &&
            coin.getString("id").isNotBlank()
        if (!valid) throw Failure(400, "invalid_coin")
        seriesId?.let { upsertSeries(catalog, it, series) }
        return coin
    }

    private fun store(bytes: ByteArray, catalogId: String) = storeBytes(bytes, if (catalogId == RESTRICTED) "png" else "jpg", catalogId)

    private fun storeBytes(bytes: ByteArray, extension: String, catalogId: String): String {
        val folder = if (catalogId == RESTRICTED) "/v1/admin/catalog-media" else "/media"
        return "$folder/${sha256Hex(bytes)}.$extension".also { media[it] = bytes }
    }

    /** A 64-pixel disc or square of one colour on a light ground, as JPEG (PNG for [png]). */
    private fun picture(spec: String, png: Boolean): ByteArray {
        val (shape, colour) = spec.split(' ')
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) {
            val dx = x - 31.5
            val dy = y - 31.5
            val inside = if (shape == "disc") dx * dx + dy * dy <= 28.0 * 28.0 else abs(dx) <= 24 && abs(dy) <= 24
            image.setRGB(x, y, if (inside) colour.removePrefix("#").toInt(16) else 0xF4F1EA)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, if (png) "png" else "jpg", it) }.toByteArray()
    }
}
