/*
 * Converts a coin reference to and from a flat JSON object string, and decoding returns null
 * instead of throwing on bad input.
 */
package com.valdetec.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.int

data class MessageCoinReference(
    val coinId: String,
    val ownerId: String,
    val name: String,
    val denomination: Int,
    val year: Int,
) {
    /**
     * Keys written here must match the keys that decode reads.
     */
    fun encode(): String = buildJsonObject {
        put("coinId", coinId)
        put("ownerId", ownerId)
        put("name", name)
        put("denomination", denomination)
        put("year", year)
    }.toString()

    companion object {
        // Null input yields null; non-object JSON, a missing key or a non-integer denomination or
        // year is caught by runCatching and also yields null.
        fun decode(value: String?): MessageCoinReference? = value?.let { encoded ->
            runCatching {
                val json = Json.parseToJsonElement(encoded).jsonObject
                MessageCoinReference(
                    coinId = json.getValue("coinId").jsonPrimitive.content,
                    ownerId = json.getValue("ownerId").jsonPrimitive.content,
                    name = json.getValue("name").jsonPrimitive.content,
                    denomination = json.getValue("denomination").jsonPrimitive.int,
                    year = json.getValue("year").jsonPrimitive.int,
                )
            }.getOrNull()
        }
    }
}
