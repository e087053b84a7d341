/*
 * Sends JSON or raw-byte requests through the given ApiTransport under a timeout, and turns any
 * status outside 200..299 into an ApiException that carries the server's error code.
 */
package com.valdetec.app.data

import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class ServerApi(private val transport: ApiTransport) {
    suspend fun call(path: String, method: String = "GET", body: JsonObject? = null, token: String? = null): JsonObject {
        val response = withTimeout(15_000) {
            transport.request(method, path, body?.toString()?.encodeToByteArray(), token)
        }
        // The body is parsed before the status check, so a non-JSON body fails here even on
        // success.
        val json = Json.parseToJsonElement(response.body.decodeToString()).jsonObject
        if (response.status !in 200..299) {
            // Takes the code from the error field, or request_failed when that field is absent.
            throw ApiException(response.status, json["error"]?.jsonPrimitive?.content ?: "request_failed", json)
        }
        return json
    }

    suspend fun binary(path: String, token: String, bytes: ByteArray? = null): ByteArray {
        val response = withTimeout(60_000) {
            // With no bytes this is a GET download; given bytes, it is a PUT upload, with a longer
            // 60-second limit.
            transport.request(if (bytes == null) "GET" else "PUT", path, bytes, token)
        }
        if (response.status !in 200..299) {
            val json = Json.parseToJsonElement(response.body.decodeToString()).jsonObject
            throw ApiException(response.status, json["error"]?.jsonPrimitive?.content ?: "request_failed", json)
        }
        return response.body
    }
}
