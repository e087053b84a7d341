package com.valdetec.app.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * Throws when the key is absent or its value is not a primitive.
 */
private fun JsonObject.text(key: String): String =
    getValue(key).jsonPrimitive.content

private fun JsonObject.integer(key: String): Int =
    getValue(key).jsonPrimitive.int

/**
 * Null when the key is absent or holds JSON null.
 */
private fun JsonObject.optional(key: String): String? =
    this[key]?.jsonPrimitive?.contentOrNull
