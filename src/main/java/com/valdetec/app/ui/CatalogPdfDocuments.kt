/*
 * Declares how a catalog PDF preview is built from entries, filters and a catalog name, and how
 * that preview is deleted afterwards.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection

/** Writes and deletes catalog PDF previews. */
interface CatalogPdfDocuments {
    suspend fun write(
        catalog: List<CatalogEntry>,
        filters: CatalogFilterSelection,
        catalogName: String,
    ): PdfPreviewFile
    fun delete(preview: PdfPreviewFile)
}
