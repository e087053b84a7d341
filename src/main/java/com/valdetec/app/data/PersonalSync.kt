package com.valdetec.app.data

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

private fun PersonalCopy.json(): JSONObject = JSONObject()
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
