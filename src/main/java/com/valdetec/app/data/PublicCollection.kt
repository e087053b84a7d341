/*
 * A collection's catalog ids as a set alongside its catalog entries.
 */
package com.valdetec.app.data

data class PublicCollection(
    val catalogIds: Set<String>,
    val entries: List<CatalogEntry>
)
