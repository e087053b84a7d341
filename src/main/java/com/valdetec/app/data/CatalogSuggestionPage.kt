/*
 * One fetched page of suggestions plus the response's optional next value.
 */
package com.valdetec.app.data

internal data class CatalogSuggestionPage(
    val suggestions: List<CatalogSuggestion>,
    val next: String?
)
