package com.valdetec.app.data

/**
 * One suggestion as parsed from a listing response; createdAt is read as a JSON long; the optional
 * updatedAt too.
 */
internal data class CatalogSuggestion(
    val id: String,
    val kind: CatalogSuggestionKind,
    val title: String,
    val details: String,
    val catalogName: String?,
    val catalogNumber: String?,
    val authorId: String,
    val authorName: String,
    val authorUsername: String,
    val status: CatalogSuggestionStatus,
    val rejectionReason: String?,
    val createdAt: Long,
    val updatedAt: Long? = null
)
