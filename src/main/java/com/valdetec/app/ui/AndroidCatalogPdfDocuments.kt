/*
 * Adapts CatalogPdfExporter to CatalogPdfDocuments: write hands catalog, filters and name to the
 * exporter, and delete removes the preview's backing file.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection

class AndroidCatalogPdfDocuments(private val exporter: CatalogPdfExporter) : CatalogPdfDocuments {
    override suspend fun write(
        catalog: List<CatalogEntry>,
        filters: CatalogFilterSelection,
        catalogName: String,
    ): PdfPreviewFile = exporter.write(catalog, filters, catalogName)

    override fun delete(preview: PdfPreviewFile) {
        preview.file.delete()
    }
}
