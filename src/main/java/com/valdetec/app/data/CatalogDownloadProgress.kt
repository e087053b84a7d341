package com.valdetec.app.data

/** Download progress of one catalog at a given stage. */
data class CatalogDownloadProgress(
    val catalogId: String,
    val completed: Int,
    val total: Int,
    val stage: CatalogDownloadStage = CatalogDownloadStage.Details,
)
