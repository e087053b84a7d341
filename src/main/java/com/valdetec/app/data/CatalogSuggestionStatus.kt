/*
 * Review states, sent lowercase by review and capitalized when parsed.
 */
package com.valdetec.app.data

internal enum class CatalogSuggestionStatus { Pending, Accepted, Rejected }
