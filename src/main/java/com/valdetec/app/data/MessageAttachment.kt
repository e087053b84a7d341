/*
 * Turns an attachment's metadata into a flat JSON object with id, name, mimeType and size keys,
 * and parses such text back. Parsing returns null instead of throwing.
 */
package com.valdetec.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

data class MessageAttachment(val id: String, val name: String, val mimeType: String, val size: Long) {
    fun encode(): String = buildJsonObject {
        put("id", id); put("name", name); put("mimeType", mimeType); put("size", size)
    }.toString()

    companion object {
        // A null input, a missing key, a non-primitive value or a non-integer size makes
        // runCatching yield null.
        fun decode(value: String?): MessageAttachment? = value?.let { runCatching {
            val root = Json.parseToJsonElement(it).jsonObject
            MessageAttachment(root.getValue("id").jsonPrimitive.content,
                root.getValue("name").jsonPrimitive.content, root.getValue("mimeType").jsonPrimitive.content,
                root.getValue("size").jsonPrimitive.long)
        }.getOrNull() }
    }
}
