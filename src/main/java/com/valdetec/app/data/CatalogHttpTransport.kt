/*
 * Fetches the raw bytes for a catalog path, suspending until they arrive.
 */
package com.valdetec.app.data

interface CatalogHttpTransport {
    suspend fun get(path: String): ByteArray
}
