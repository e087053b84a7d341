/*
 * Extends CatalogHttpTransport with a suspending request by method and path, with optional body
 * and token.
 */
package com.valdetec.app.data

interface ApiTransport : CatalogHttpTransport {
    suspend fun request(method: String, path: String, body: ByteArray? = null, token: String? = null): ApiResponse
}
