/*
 * Turns a coin collection into a pretty-printed JSON backup and parses such text back into
 * validated entries. encode keeps only favorite coins and variants with a held or wanted quantity,
 * then checks the length. decode checks the length, the format and version, each field's JSON type
 * and range, and duplicate coins or mints. Any failed check throws through require, so decode
 * returns either a fully validated list or nothing.
 */
package com.valdetec.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

internal const val COLLECTION_BACKUP_EXTENSION = ".coins"

/**
 * Upper bound in UTF-16 chars (2^24), checked on both the encoded output and the decode input.
 */
internal const val MAX_BACKUP_CHARS = 16_777_216

internal object CollectionBackupCodec {
    private val json = Json { prettyPrint = true }

    fun encode(entries: List<CatalogEntry>, favoriteIds: Set<String>): String {
        val root = buildJsonObject {
            put("format", "mycoins-collection")
            put("version", 1)
            putJsonArray("coins") {
                // Only favorites and coins with some variant held or wanted are written, so a
                // non-favorite with all-zero variants is dropped, matching what decode requires.
                entries
                    .filter { entry ->
                        favoriteIds.contains(entry.coin.id) ||
                            entry.variants.any { it.quantity > 0 || it.buyQuantity > 0 }
                    }
                    .forEach { entry ->
                        addJsonObject {
                            put("id", entry.coin.id)
                            put("favorite", favoriteIds.contains(entry.coin.id))
                            putJsonArray("variants") {
                                // Sorting makes the output independent of input order, and zero
                                // variants are omitted, so a favorite may get an empty variants
                                // array.
                                entry.variants
                                    .filter { it.quantity > 0 || it.buyQuantity > 0 }
                                    .sortedBy { it.mint }
                                    .forEach { v ->
                                        addJsonObject {
                                            put("mint", v.mint)
                                            put("quantity", v.quantity)
                                            put("tradeQuantity", v.tradeQuantity)
                                            put("saleQuantity", v.saleQuantity)
                                            put("salePriceKopecks", v.salePriceKopecks)
                                            put("buyPriceKopecks", v.buyPriceKopecks)
                                            put("buyPriceNegotiable", v.buyPriceNegotiable)
                                            put("buyQuantity", v.buyQuantity)
                                        }
                                    }
                            }
                        }
                    }
            }
        }
        // The check runs after the string is built, so an oversized collection fails with
        // IllegalArgumentException rather than writing a file that decode would refuse.
        return json.encodeToString(JsonObject.serializer(), root)
            .also { require(it.length <= MAX_BACKUP_CHARS) { "Collection backup is too large" } }
    }

    fun decode(text: String): List<CollectionBackupEntry> {
        require(text.length <= MAX_BACKUP_CHARS) { "Collection backup is too large" }
        // A leading byte order mark is ignored.
        val root = json.parseToJsonElement(text.removePrefix("\uFEFF")).jsonObject
        // Both fields must match exactly and have the right JSON type, so a version written as the
        // string "1" fails because integer rejects quoted values.
        require(root.text("format") == "mycoins-collection" && root.integer("version") == 1) {
            "Unsupported collection backup"
        }
        return root.getValue("coins").jsonArray.map { element ->
            val entry = element.jsonObject
            val coinId = entry.text("id").also { require(it.isNotBlank()) }
            val favoriteCoin = entry.boolean_("favorite")
            val variants = entry.getValue("variants").jsonArray.map { variantElement ->
                val v = variantElement.jsonObject
                VariantHolding(
                    coinId = coinId,
                    mint = v.text("mint").also { require(it.isNotBlank()) },
                    quantity = v.integer("quantity"),
                    tradeQuantity = v.integer("tradeQuantity"),
                    saleQuantity = v.integer("saleQuantity"),
                    salePriceKopecks = v.long_("salePriceKopecks"),
                    buyPriceKopecks = v.long_("buyPriceKopecks"),
                    buyPriceNegotiable = v.boolean_("buyPriceNegotiable"),
                    buyQuantity = v.integer("buyQuantity"),
                ).also {
                    // Trade quantity may not exceed the held quantity, so quantity 2 with
                    // tradeQuantity 3 is rejected.
                    require(it.quantity in 0..MAX_COLLECTION_QUANTITY && it.tradeQuantity in 0..it.quantity)
                    require(it.salePriceKopecks in 0L..99_999_999_900L)
                    require(it.buyPriceKopecks in 0L..99_999_999_900L)
                    require(
                        isValidSaleOffer(
                            it.quantity,
                            it.saleQuantity,
                            it.salePriceKopecks,
                        ),
                    )
                    require(
                        isValidBuyRequest(
                            it.buyQuantity,
                            it.buyPriceNegotiable,
                            it.buyPriceKopecks,
                        ),
                    )
                    // A negotiable buy price is accepted only together with wantsToBuy and a zero
                    // buyPriceKopecks.
                    require(
                        !it.buyPriceNegotiable ||
                            it.wantsToBuy && it.buyPriceKopecks == 0L,
                    )
                }
            }
            // Each coin must be a favorite or have a held or wanted variant, and its mints must be
            // unique, so two variants both with mint "D" are rejected.
            require(
                (favoriteCoin || variants.any { it.quantity > 0 || it.wantsToBuy }) &&
                    variants.distinctBy { it.mint }.size == variants.size,
            ) { "Invalid or duplicate mint variants" }
            // After all entries are built, the trailing check rejects the whole backup if any
            // coinId appears twice.
            CollectionBackupEntry(coinId, variants, favoriteCoin)
        }.also { require(it.distinctBy { item -> item.coinId }.size == it.size) { "Duplicate coin identifiers" } }
    }
}

/**
 * Requires a JSON string, so a numeric id such as 5 is rejected rather than read as "5".
 */
private fun JsonObject.text(key: String) = getValue(key).jsonPrimitive.also { require(it.isString) }
    .content

/**
 * Rejects quoted values such as "true", and non-boolean content then fails in .boolean.
 */
private fun JsonObject.boolean_(key: String) = getValue(key).jsonPrimitive.also { require(!it.isString) }
    .boolean

private fun JsonObject.long_(key: String) = getValue(key).jsonPrimitive.also { require(!it.isString) }
    .long

/**
 * Reads a Long, then rejects values outside Int range, such as 3000000000, instead of letting
 * toInt wrap them.
 */
private fun JsonObject.integer(key: String) = long_(key).also {
    require(it in Int.MIN_VALUE..Int.MAX_VALUE)
}.toInt()
