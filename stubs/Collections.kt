// Stand-in for the app's backend HTTP API, which can't be had: each user's personal collection copy
// with its revision (PersonalSyncEndpoints.COLLECTION), the market, public holdings and the
// administrators' holdings edits.
package stubs

import com.valdetec.app.data.PersonalSyncEndpoints
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** One user's server copy: catalog selections, holdings by "coinId mint", favourite coin ids. */
class CollectionCopy {
    var revision = 0
    val catalogs = LinkedHashMap<String, Boolean>()
    val holdings = TreeMap<String, JSONObject>()
    val favorites = LinkedHashSet<String>()

    fun json(): JSONObject = JSONObject().put("revision", revision)
        .put("catalogs", JSONArray(catalogs.map { (id, selected) -> JSONObject().put("id", id).put("selected", selected) }))
        .put("holdings", JSONArray(holdings.values)).put("favorites", JSONArray(favorites.toList()))

    fun selected() = catalogs.filterValues { it }.keys
}

class Collections(private val accounts: Accounts, private val catalogs: Catalogs) {
    val copies = HashMap<String, CollectionCopy>()

    fun copy(userId: String) = copies.getOrPut(userId) { CollectionCopy() }

    fun routes(router: Router) {
        router.on("GET", PersonalSyncEndpoints.COLLECTION) { call -> copy(accounts.user(call).id).json() }
        router.on("PUT", PersonalSyncEndpoints.COLLECTION) { call ->
            val copy = copy(accounts.user(call).id)
            val patch = call.json()
            val revision = try {
                patch.getInt("revision")
            } catch (error: JSONException) {
                throw Failure(400, "invalid_patch")
            }
            if (revision != copy.revision) {
                throw Failure(409, PersonalSyncEndpoints.REVISION_CONFLICT, JSONObject().put("revision", copy.revision))
            }
            // Everything is read and checked before anything changes.
            val (selections, holdings, favorites) = try {
                Triple(
                    patch.optJSONArray("catalogs")?.objects().orEmpty().map { it.getString("id") to it.getBoolean("selected") },
                    holdings(patch.optJSONArray("holdings") ?: JSONArray()),
                    patch.optJSONArray("favorites")?.objects().orEmpty().map { it.getString("coinId") to it.getBoolean("favorite") },
                )
            } catch (error: JSONException) {
                throw Failure(400, "invalid_patch")
            }
            selections.forEach { (id, selected) -> copy.catalogs[id] = selected }
            apply(copy, holdings)
            favorites.forEach { (id, favorite) -> if (favorite) copy.favorites += id else copy.favorites -= id }
            copy.revision++
            copy.json()
        }
        router.on("GET", PersonalSyncEndpoints.MARKET) { call ->
            accounts.confirmed(call)
            JSONObject().put("users", JSONArray(accounts.users.values.filter { it.confirmed }.map { user ->
                val copy = copy(user.id)
                JSONObject().put("profile", user.publicJson()).put("catalogIds", JSONArray(copy.selected().toList()))
                    .put("holdings", JSONArray(shown(copy)))
            }))
        }
        router.on("GET", PersonalSyncEndpoints.userCollection("{}")) { call ->
            val viewer = accounts.user(call)
            val copy = copy(accounts.target(call.args[0]).id)
            JSONObject().put("catalogIds", JSONArray(copy.selected().toList()))
                .put("holdings", JSONArray(if (viewer.admin) copy.holdings.values.toList() else shown(copy)))
        }
        router.on("PUT", PersonalSyncEndpoints.administratorHoldings("{}")) { call ->
            accounts.admin(call)
            val copy = copy(accounts.target(call.args[0]).id)
            apply(copy, holdings(call.json().getJSONArray("holdings")))
            copy.revision++
            JSONObject().put("revision", copy.revision)
        }
    }

    /** Holdings of coins in the user's selected catalogs: what others may see. */
    private fun shown(copy: CollectionCopy) = copy.holdings.values.filter { catalogs.catalogOf(it.getString("coinId")) in copy.selected() }

    /** An empty holding (nothing owned, nothing wanted) deletes its coin and mint. */
    private fun apply(copy: CollectionCopy, holdings: List<JSONObject>) = holdings.forEach {
        val key = it.getString("coinId") + " " + it.getString("mint")
        if (it.getInt("quantity") == 0 && it.getInt("buyQuantity") == 0) copy.holdings.remove(key) else copy.holdings[key] = it
    }

    /** Holdings checked by the app's collection rules (CollectionRules.kt), keys in a fixed order. */
    private fun holdings(list: JSONArray): List<JSONObject> = list.objects().map { value ->
        val holding = try {
            JSONObject().put("coinId", value.getString("coinId")).put("mint", value.getString("mint"))
                .put("quantity", value.getInt("quantity")).put("tradeQuantity", value.getInt("tradeQuantity"))
                .put("saleQuantity", value.getInt("saleQuantity")).put("salePriceKopecks", value.getLong("salePriceKopecks"))
                .put("buyQuantity", value.getInt("buyQuantity")).put("buyPriceKopecks", value.getLong("buyPriceKopecks"))
                .put("buyPriceNegotiable", value.getBoolean("buyPriceNegotiable"))
        } catch (error: JSONException) {
            throw Failure(400, "invalid_holding")
        }
        val quantity = holding.getInt("quantity")
        val sale = holding.getInt("saleQuantity")
        val buy = holding.getInt("buyQuantity")
        val prices = 1L..MAX_PRICE
        val valid = holding.getString("coinId").isNotBlank() && holding.getString("mint").isNotBlank() &&
            quantity in 0..MAX_QUANTITY && holding.getInt("tradeQuantity") in 0..quantity && sale in 0..quantity &&
            holding.getLong("salePriceKopecks") in 0..MAX_PRICE && holding.getLong("buyPriceKopecks") in 0..MAX_PRICE &&
            (sale == 0 || holding.getLong("salePriceKopecks") in prices) && buy in 0..MAX_QUANTITY &&
            (buy == 0 || holding.getBoolean("buyPriceNegotiable") || holding.getLong("buyPriceKopecks") in prices)
        if (!valid) throw Failure(400, "invalid_holding")
        holding
    }

    private companion object {
        const val MAX_QUANTITY = 1_000_000
        const val MAX_PRICE = 99_999_999_900L
    }
}
