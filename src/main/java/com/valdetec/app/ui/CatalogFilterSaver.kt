/*
 * Turns a catalog filter selection into one JSON string and rebuilds the selection from that
 * string, so it can be kept in Compose saveable state. Enum choices are stored by name and sets as
 * JSON arrays. A null catalog, mint or price bound is written as JSON null.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.saveable.Saver

import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CatalogSort
import com.valdetec.app.data.OfferFilter
import com.valdetec.app.data.QuantityFilter

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.add

val CatalogFilterSaver: Saver<CatalogFilterSelection, String> = Saver(
    save = { selection ->
        buildJsonObject {
            put("catalog", selection.catalogId)
            put("sort", selection.sort.name)
            put("quantity", selection.quantity.name)
            put("offer", selection.offer.name)
            // Sets are written in their iteration order. Restore turns them back into sets, so
            // element order in the string does not matter.
            putJsonArray("years") { selection.years.forEach { add(it) } }
            putJsonArray("denominations") {
                selection.denominations.forEach { add(it) }
            }
            put("mint", selection.mint)
            putJsonArray("series") { selection.series.forEach { add(it) } }
            put("minimumPrice", selection.minimumPriceKopecks)
            put("maximumPrice", selection.maximumPriceKopecks)
        }.toString()
    },
    restore = { serialized ->
        runCatching {
            val value = Json.parseToJsonElement(serialized).jsonObject
            CatalogFilterSelection(
                catalogId = value.getValue("catalog").jsonPrimitive.contentOrNull,
                sort = CatalogSort.valueOf(value.getValue("sort").jsonPrimitive.content),
                quantity = QuantityFilter.valueOf(
                    value.getValue("quantity").jsonPrimitive.content,
                ),
                offer = OfferFilter.valueOf(value.getValue("offer").jsonPrimitive.content),
                years = value.getValue("years").jsonArray.map { it.jsonPrimitive.int }.toSet(),
                denominations = value.getValue("denominations").jsonArray
                    .map { it.jsonPrimitive.int }.toSet(),
                mint = value.getValue("mint").jsonPrimitive.contentOrNull,
                series = value.getValue("series").jsonArray
                    .map { it.jsonPrimitive.content }.toSet(),
                minimumPriceKopecks = value.getValue("minimumPrice").jsonPrimitive.longOrNull,
                maximumPriceKopecks = value.getValue("maximumPrice").jsonPrimitive.longOrNull,
            )
        }.getOrNull()
    },
)
