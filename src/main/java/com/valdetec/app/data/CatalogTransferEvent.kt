/*
 * Immutable snapshot of a catalog transfer's status and optional progress.
 */
package com.valdetec.app.data

data class CatalogTransferEvent(
    val transferId: String,
    val name: String,
    val status: CatalogTransferStatus,
    val progress: CatalogDownloadProgress? = null,
)
